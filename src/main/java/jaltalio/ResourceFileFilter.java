/*
 * Accepts icon-directory files copied as-is into the report resources: three fixed names, legend,
 * metrics-table and missing-subsystem images, and node_ files except the _grayscale.png templates,
 * which are recolored instead.
 */
package jaltalio;

import java.io.File;
import java.io.FilenameFilter;

final class ResourceFileFilter implements FilenameFilter
{
  @Override
  public boolean accept(File f, String name)
  {
    return name.equals("by_ensoft_red.png") ||
      name.equals("node_block_conflict.png") ||
      name.equals("audit-status-checkmark.png") ||
      (name.startsWith("report_legend_") && name.endsWith(".png")) ||
      name.startsWith("metrics_table_legend_") ||
      (name.startsWith("missing_subsystem") && name.endsWith(".png")) ||
      (name.startsWith("node_") &&!name.endsWith("_grayscale.png"));
  }
}
