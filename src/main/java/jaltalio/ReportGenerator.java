/*
 * Shared base for report jobs. Static helpers lay out a "-resources" directory beside the report
 * file and fill it with copied icons, recolored images, tag icons, an optional company logo and
 * the stylesheet. writeComparisons decides how each model's highlighting in MATLAB changes.
 * Subclasses call createResourcesDir first and then copy into the directory it returns, because it
 * deletes any existing directory of that name.
 */
package jaltalio;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.SimMergeUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

public abstract class ReportGenerator extends AbstractJob
{
  /**
   * The logger is registered under LiveReportGenerator's class, so messages from this base class
   * also appear under that logger name.
   */
  private static final Logger LOG = Logger.getLogger(LiveReportGenerator.class);

  @SneakyThrows
  protected static File createResourcesDir(File modelFile)
  {
    // Compute resource directory name <report-file>-resources
    String modelFilePrefix = FileUtil.getBaseName(modelFile.getName());
    File dir = new File(modelFile.getParentFile(), modelFilePrefix + "-resources");

    // Delete any old existing resource directory first
    if(dir.exists()) {
      try {
        // Any existing directory is removed together with its contents, followed by a short pause.
        // A failure in either step becomes a ResourceCleanupException naming the directory.
        FileUtil.deleteDirectory(dir, false);
        SimMergeUtils.sleep(250);
      } catch(Exception ex) {
        throw new ResourceCleanupException(dir);
      }
    }
    // Creation is retried once after a pause, and a second failure throws
    // ResourceDirectoryException.
    if(!dir.mkdir()) {
      // Wait a bit and try to create one more time
      LOG.info("First attempt to create resources directory failed: " +
          FileUtil.getPath(dir));
      SimMergeUtils.sleep(500);
      if(!dir.mkdir()) {
        throw new ResourceDirectoryException(dir);
      }
    }
    return dir;
  }

  @SneakyThrows
  protected static final File copyResources(File dir, ReportOptions context)
  {
    // Only icons accepted by ResourceFileFilter are copied verbatim, keeping their names;
    // grayscale templates are excluded and written below in recolored form instead.
    File[] files = IconLoader.getIconDir().listFiles(new ResourceFileFilter());
    for(File f : files) {
      FileUtil.copyFile(f, new File(dir, f.getName()));
    }

    // Write "grayscale" and "legend" images with colors matching current user-preferences
    writeGrayscaleIcons(dir);
    writeLegendImages(dir);
    writeNodeImages(dir);

    // Copy the company logo image to the output directory (if necessary)
    File outputLogo = null;
    String logoFilePath = context.getCompanyLogo();
    // The logo is copied only when it is enabled, the path is non-empty and it names an existing
    // file. On a name clash inside the directory, one "_" prefix is added, so "logo.png" becomes
    // "_logo.png". The method returns null when nothing was copied.
    if(context.isIncludeCompanyLogo() && !logoFilePath.isEmpty()) {
      File f = new File(logoFilePath);
      if(f.exists() && f.isFile()) {
        outputLogo = new File(dir, f.getName());
        if(outputLogo.exists()) {
          outputLogo = new File(dir, "_" + f.getName());
        }
        FileUtil.copyFile(f, outputLogo);
      } else {
        LOG.warn("Invalid company logo file: " + logoFilePath);
      }
    }
    return outputLogo;
  }

  /**
   * Recolors three grayscale legend templates with the current scheme colors and writes them under
   * the fixed names addition.png, deletion.png and delta.png.
   */
  private static final void writeLegendImages(File dir)
  {
    ColorScheme colors = ColorScheme.getInstance();
    ImageIcon icon = IconLoader.colorize(IconLoader.getIconFile("addition_grayscale.png"),
        colors.addedColor.getColor());
    writeImage(icon, new File(dir, "addition.png"));
    icon = IconLoader.colorize(IconLoader.getIconFile("deletion_grayscale.png"),
        colors.deletedColor.getColor());
    writeImage(icon, new File(dir, "deletion.png"));
    icon = IconLoader.colorize(IconLoader.getIconFile("delta_grayscale.png"),
        colors.changedColor.getColor());
    writeImage(icon, new File(dir, "delta.png"));
  }

  /**
   * Each node_*_grayscale.png template yields three files, with "grayscale" in its name replaced
   * by the classification name for ADDED, DELETED and CHANGED. Each file is tinted with the
   * matching scheme color.
   */
  private static final void writeGrayscaleIcons(File dir)
  {
    File[] files = IconLoader.getIconDir().listFiles(new NodeGrayscaleFilter());
    ColorScheme colors = ColorScheme.getInstance();

    Color addedColor = colors.addedColor.getColor();
    Color deletedColor = colors.deletedColor.getColor();
    Color changedColor = colors.changedColor.getColor();
    for(File file : files) {
      ImageIcon icon = IconLoader.colorize(file, addedColor);
      String outputName = file.getName().replaceAll("grayscale",
          DiffUtils.classificationName(ChangeType.ADDED));
      writeImage(icon, new File(dir, outputName));

      // Generate deleted icons using deleted file color
      icon = IconLoader.colorize(file, deletedColor);
      outputName = file.getName().replaceAll("grayscale",
          DiffUtils.classificationName(ChangeType.DELETED));
      writeImage(icon, new File(dir, outputName));

      // Generate delta icons
      icon = IconLoader.colorize(file, changedColor);
      outputName = file.getName().replaceAll("grayscale",
          DiffUtils.classificationName(ChangeType.CHANGED));
      writeImage(icon, new File(dir, outputName));
    }
  }

  /**
   * Each audit tag gets two PNGs, capped at 100 and 300 pixels. They are named by
   * AuditTagsSection.imagePath, the same helper the report section uses, so the file names and the
   * page references match.
   */
  private static final void writeNodeImages(File dir)
  {
    TagStore tagStore = TagStore.getInstance();
    Set<AuditTag> tags = tagStore.getTags();
    for(AuditTag tag : tags) {
      String smallImageFilename = AuditTagsSection.imagePath(tag, IconSize.SMALL);
      String largeImageFilename = AuditTagsSection.imagePath(tag, IconSize.LARGE);
      writeIconFile(new File(dir, smallImageFilename), tag, IconSize.SMALL.pixels);
      writeIconFile(new File(dir, largeImageFilename), tag, IconSize.LARGE.pixels);
    }
  }

  private static final void writeIconFile(File imgFile, AuditTag tag,
      int maxDimension)
  {
    // The canvas is sized from the icon after its maximum dimension is applied, so the PNG has
    // exactly the icon's scaled size.
    ScaledIcon icon = new ScaledIcon(tag, 16);
    icon.setMaxDimension(maxDimension);

    BufferedImage image = new BufferedImage(icon.getIconWidth(),
        icon.getIconHeight(), BufferedImage.TYPE_4BYTE_ABGR);
    Graphics2D g = image.createGraphics();
    icon.paintIcon(null, g, 0, 0);
    g.dispose();
    try {
      ImageIO.write(image, "png", imgFile);
    } catch(IOException ex) {
      // A write failure is logged rather than thrown, so one missing image does not stop the
      // report.
      LOG.error("Could not generate image: " + imgFile.getName(), ex);
    }
  }

  private static final void writeImage(ImageIcon icon, File dest)
  {
    Image source = icon.getImage();
    // The icon is redrawn into an ABGR buffer so that ImageIO can encode it as a PNG with
    // transparency; failures are logged, as in writeIconFile.
    BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(),
        BufferedImage.TYPE_4BYTE_ABGR);
    Graphics2D g = image.createGraphics();
    g.drawImage(source, 0, 0, null);
    g.dispose();
    try {
      ImageIO.write(image, "png", dest);
    } catch(IOException ex) {
      LOG.error("Could not generate image: " + dest.getName(), ex);
    }
  }

  @SneakyThrows
  protected static final File copyStyleSheet(File dir)
  {
    File dest = new File(dir, "style.css");
    // The stylesheet comes from utils/report under the install directory. The returned copy
    // becomes the context's relative root, which drives the stylesheet link in the page head.
    FileUtil.copyFile(new File(SimMerge.getInstallDir(), "utils/report/style.css"), dest);
    return dest;
  }

  public ReportGenerator(MergeWindow mainWindow, File reportFile,
      ReportOptions context, boolean forceUpdate)
  {
    super(mainWindow, reportFile, context, forceUpdate);
  }

  /**
   * If the model is already loaded and the preference is unchanged without force, only
   * unhiliteChange runs. A changed preference highlights or unhighlights everything according to
   * after. Force with after true redoes the highlighting, while force with after false and an
   * unchanged preference does nothing. A model that is not loaded is always opened and
   * highlighted, whatever before and after hold.
   */
  protected void writeComparisons(MatlabEngine matlab,
      File modelFile, MergeNode2 result, ModelTarget target, boolean before,
      boolean after, ProgressReporter progress)
  {
    String mdlName = MatlabStrings.getModelName(modelFile);
    if(matlab.isModelLoaded(mdlName)) {
      // No need to open the model, which is already loaded in Matlab
      if(before == after && !forced) {
        SimulinkModelUtil.unhiliteChange(mdlName, matlab);
      } else if(before != after) {
        if(after) {
          // hilite changes in model
          SimulinkModelUtil.hiliteChangesInModel(modelFile,
              new ComparisonContext2(result, target), matlab, progress);
        } else {
          // remove hilite in model
          SimulinkModelUtil.unhiliteAll(modelFile, matlab);
        }
      } else if(forced && after) {
        // Forced update with hiliting on: re-do the hiliting.
        SimulinkModelUtil.hiliteChangesInModel(modelFile,
            new ComparisonContext2(result, target), matlab, progress);
      }
    } else {
      // The model is not loaded yet: open it and highlight the changes
      SimulinkModelUtil.openAndHighlight(matlab, modelFile,
          ComparisonContext2.create(result, target), progress);
    }
  }
}
