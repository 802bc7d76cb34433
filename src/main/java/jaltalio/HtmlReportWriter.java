/*
 * Builds a complete XHTML report page from a ComparisonContext and writes it to a file as UTF-8.
 * The constructor creates six section renderers over the same model and options. writeToFile then
 * calls buildHead and buildBody. buildHead adds meta tags, the localized title, an optional
 * stylesheet link and inline color rules. buildBody stacks each renderer's output inside one
 * wrapper div in a fixed order. The context's relative root is read only while writeToFile runs,
 * so it can be set after construction but must be set before writing.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Properties;

public class HtmlReportWriter
{
  //////////////////////////////////////////////////////////////////////////////////////
  // DATA MEMBERS
  //////////////////////////////////////////////////////////////////////////////////////

  /**
   * Data model from which the HTML report will be built
   */
  private final ComparisonContext data;

  /**
   * HTML renderer for the title block
   */
  private final TitleSection summarySection;

  /**
   * HTML renderer from the key/value block
   */
  private final GeneralInfoSection legendSection;

  /**
   * HTML renderer from the icon legend block
   */
  private final LegendSection metricsSection;

  /**
   * HTML renderer from the metrics table block
   */
  private final MetricsSection tableSection;

  /**
   * HTML renderer from the subsystem hierarchy tree block
   */
  private final ChangesReportSection graphSection;

  /**
   * HTML renderer for the final block
   */
  private final AuditTagsSection footerSection;

  //////////////////////////////////////////////////////////////////////////////////////
  // CONSTRUCTORS
  //////////////////////////////////////////////////////////////////////////////////////

  public HtmlReportWriter(ComparisonContext model, ProgressReporter progress, MatlabEngine comparison,
      ReportOptions context)
  {
    this.data = model;
    summarySection = new TitleSection(model, context);
    legendSection = new GeneralInfoSection(model, context);
    metricsSection = new LegendSection(model, context);
    tableSection = new MetricsSection(model, context);
    // Only this section renderer is handed the progress reporter and MATLAB engine; the other five
    // work from the model and options alone.
    graphSection = new ChangesReportSection(model, progress, comparison, context);
    footerSection = new AuditTagsSection(model, context);
  }

  //////////////////////////////////////////////////////////////////////////////////////
  // METHODS
  //////////////////////////////////////////////////////////////////////////////////////

  protected Body buildBody()
  {
    // The order of the add calls is the order the sections appear in the page, so reordering these
    // lines reorders the report.
    Div div = new Div();
    div.setClass("wrapper");
    div.add(summarySection.buildSection());
    div.add(legendSection.buildSection());
    div.add(metricsSection.buildSection());
    div.add(tableSection.buildSection());
    div.add(graphSection.buildSection());
    div.add(footerSection.buildSection());
    return new Body(div);
  }

  protected Head buildHead()
  {
    Meta elem;
    NodeList head = new NodeList();
    elem = new Meta();
    elem.setAttribute("http-equiv", "X-UA-Compatible");
    elem.setAttribute("content", "IE=EmulateIE7");
    head.add(elem);
    elem = new Meta();
    elem.setAttribute("http-equiv", "Content-Type");
    elem.setAttribute("content", "text/html;charset=utf-8");
    head.add(elem);
    String title = LocalizedMessages.getMessage(MessageKey.report_title);
    head.add(new HtmlTitle(new TextNode(title)));
    // The stylesheet link is emitted only when a relative root has been set, and its href is
    // whatever data.getRelativePath returns for that root.
    if(data.getRelativeRoot() != null) {
      String path = data.getRelativePath(data.getRelativeRoot());
      head.add(new StylesheetLink(path));
    }
    Style style = new Style();
    style.setAttribute("type", "text/css");
    Properties props;
    ColorScheme colorScheme = ColorScheme.getInstance();
    // Colors are read from the shared ColorScheme each time the head is built, so the CSS follows
    // the user's current scheme; for example, an added color of pure red gives .color-addition the
    // value rgb(255,0,0).
    props = colorProperties(colorScheme.addedColor.getColor());
    style.addRule(".color-addition", props);
    props = colorProperties(colorScheme.deletedColor.getColor());
    style.addRule(".color-deletion", props);
    props = colorProperties(colorScheme.changedColor.getColor());
    style.addRule(".color-change", props);
    // Each textdiff class gets two rules with the same selector, one for decoration and one for
    // color. Both take effect because they set different properties. Deleted text is struck
    // through in rgb(255,0,0) and inserted text is underlined in rgb(0,225,0).
    props = new Properties();
    props.setProperty("text-decoration", "line-through");
    style.addRule(".textdiff-attr-deleted", props);
    DiffColor textDeleteColor = new DiffColor(255, 0, 0);
    props = colorProperties(textDeleteColor.getColor());
    style.addRule(".textdiff-attr-deleted", props);
    props = new Properties();
    props.setProperty("text-decoration", "underline");
    style.addRule(".textdiff-attr-inserted", props);
    DiffColor textInsertColor = new DiffColor(0, 225, 0);
    props = colorProperties(textInsertColor.getColor());
    style.addRule(".textdiff-attr-inserted", props);
    // Changed text is marked with a background color rather than a text color, so it stays
    // readable alongside the colored insertions and deletions.
    props = new Properties();
    DiffColor textChangeColor = new DiffColor(97, 189, 252);
    props.setProperty("background-color", toRgbString(textChangeColor.getColor()));
    style.addRule(".textdiff-attr-changed", props);
    head.add(style);
    return new Head(head);
  }

  /**
   * Wraps a single color as the CSS "color" property, ready to pass to Style.addRule.
   */
  private Properties colorProperties(Color color)
  {
    Properties attrs = new Properties();
    attrs.put("color", toRgbString(color));
    return attrs;
  }

  /**
   * Only the red, green and blue channels are written and alpha is dropped; for example,
   * DiffColor(97,189,252) becomes "rgb(97,189,252)".
   */
  private String toRgbString(Color color)
  {
    StringBuilder buf = new StringBuilder();
    buf.append("rgb(");
    buf.append(color.getRed());
    buf.append(",");
    buf.append(color.getGreen());
    buf.append(",");
    buf.append(color.getBlue());
    buf.append(")");
    return buf.toString();
  }

  public void writeToFile(File reportFile)
  {
    try {
      // The UTF-8 encoding here matches the charset declared in the Content-Type meta tag built by
      // buildHead.
      OutputStreamWriter writer = new OutputStreamWriter(
          new FileOutputStream(reportFile), "UTF-8");
      Html html = new Html(buildHead(), buildBody());
      html.setAttribute("xmlns", "http://www.w3.org/1999/xhtml");
      // The doctype string is written raw before the element tree, because the Html node renders
      // only the html element and its children.
      writer.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" " +
      		"\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">\n");
      html.render(0, writer);
      writer.close();
    } catch(Throwable t) {
      // Any failure, whether checked or unchecked, propagates unchanged to the caller, even though
      // writeToFile declares no checked exceptions.
      throw rethrow(t);
    }
  }

  // Rethrows any throwable unchecked
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // The cast to T is erased at runtime, so the original throwable is thrown as-is. The
    // RuntimeException return type only lets callers write "throw rethrow(t)"; the method never
    // returns.
    throw (T) thrown;
  }
}
