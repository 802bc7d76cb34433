/*
 * Accepts grayscale node icon templates named node_*_grayscale.png, which the report recolors once
 * per change type.
 */
package jaltalio;

import java.io.File;
import java.io.FilenameFilter;

final class NodeGrayscaleFilter implements FilenameFilter
{
  @Override
  public boolean accept(File f, String name)
  {
    return name.startsWith("node_") && name.endsWith("_grayscale.png");
  }
}
