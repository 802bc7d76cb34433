package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**************************************************************************************************
 * Report section listing the audit tags used in the report.
 *************************************************************************************************/
public class AuditTagsSection extends ReportSection
{
     //----------------------------------- PRIVATE FIELDS ----------------------------------------//

     private static Set usedTags = new HashSet();

     //----------------------------------- PUBLIC METHODS ----------------------------------------//

     /**
      * Initialize common fields for this class.
      */
     public AuditTagsSection(ComparisonContext context, ReportOptions options)
     {
         super(context, options);
     }

     /**
      * Returns the HTML content for this type of report section.
      */
     @Override
     public Div buildSection()
     {
         Div content = new Div();

         // If the user selected to show tags and tags have been used, then ...
         if (options.isIncludeAuditTags() && !usedTags.isEmpty())
         {
             // Converts tag set usedTags to a list, sort and then loop through the entries
             // adding an entry to the output.
             List tagList = new ArrayList(usedTags);
             Collections.sort(tagList);

             // Add the appropriate title to the content.
             content.add(new Heading(2, new TextNode(getMessages().lookupMessage(MessageKey.auditing_report_tags_header))));

             // Add a table for the tags.
            Table t = new Table();
            for (Iterator it = tagList.iterator(); it.hasNext(); )
            {
                 AuditTag tag = (AuditTag)it.next();
                 appendTag(tag,t);
            }

            // Return the table to the content.
            content.add(t);
         }

         // The tags have been listed for this report, so start the next report with an empty set.
         usedTags.clear();

         // Return the content for this section.
         return content;
     }

     /**
      * Appends a row to the table with information about the specified tag. The image column
      * will be formatted at "large" size.
      */
     private void appendTag(AuditTag tag, Table table)
     {
         Anchor image = tagLink(context, tag, IconSize.LARGE);
         // The anchor name matches the "#tag_<name>" link from tagLink, so tag icons elsewhere in
         // the report jump to this row.
         image.setAttribute("name", anchorName(tag));

         // Add the comments, escaping any HTML entities within the comment.
         String comments = tag.getComment();
         TextNode description = new TextNode(HtmlTextExtractor.escapeHtml(comments));

         // Add a new row to the table and append the cells.
         table.addRow();
         table.addCell(image);
         table.addCell(description);
     }

    /**
     * Returns null; this section has no link of its own.
     */
     @Override
     public ListItem buildLink()
     {
         return null;
     }

     /**
      * Return the attribute name used as a name in an <a name="..." </a> tag.
      */
     public static String anchorName(AuditTag tag)
     {
         // Tag names go into the anchor and image file names unescaped, so they must be valid in
         // both.
         return (tag == null) ? null : "tag_"+tag.getName();
     }

     /**
      * Return an HTML link holding the image for the given tag.
      */
     public static Anchor tagLink(ComparisonContext context, AuditTag tag, IconSize iconSize)
     {
         // Add the tag to the set of used tags.
         usedTags.add(tag);

         // Determine the image file for the requested icon size.
         String filePath = imagePath(tag, iconSize);

         // Add the properties to the Image.
         Properties imageProperties = new Properties();
         String tagName = tag.getName();
         String fullTagTitle = tagName;
         String tagComment = tag.getComment();
         // The title shows "name: comment" when there is a comment, and just the name otherwise.
         if (tagComment != null && !tagComment.isEmpty())
             fullTagTitle += ": "+tagComment;

         // Set the title and alt text of the image.
         imageProperties.put("title", fullTagTitle);
         imageProperties.put("alt", tagName);
         Image tagImage = new Image(context.getRelativePathOf(filePath), imageProperties);
         tagImage.setClass("auditing-tag");
         Anchor anchor = new Anchor("#"+anchorName(tag), tagImage);
         anchor.setClass("image-link");

         return anchor;
     }

     /**
      * Return the image file path for a tag image of the given size.
      */
     public static String imagePath(AuditTag tag, IconSize iconSize)
     {
         return (iconSize == IconSize.LARGE) ? "tag_"+tag.getName()+"_lg.png" : "tag_"+tag.getName()+".png";
     }

     /**
      * Return the value after inserting it in a span element representing a label.
      * @param value String value in a label.
      * @return String Label
      */
     protected static String labelSpan(String value)
     {
         StringBuilder builder = new StringBuilder();
         builder.append("<span class=\"auditing-label\">");
         builder.append(value);
         builder.append("</span>");
         return builder.toString();
     }
}
