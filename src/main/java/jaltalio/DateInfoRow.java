/*
 * Info row that shows a date in the medium localized format, or a localized never-expires text
 * when the date is null.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;
import com.ibm.icu.text.DateFormat;

import java.util.Date;

public class DateInfoRow extends InfoRow
{

    /**
     * Medium style in the default locale, fixed when the class loads and shared by every date row.
     */
    public static final DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.MEDIUM);

    public DateInfoRow(String keyName)
    {
        super(keyName);
    }

    protected void setDate(Date date)
    {
        String dateString;
        // A null date stands for a key without that limit.
        if (date == null)
        {
            dateString = LocalizedMessages.getMessage(MessageKey.never_expires_str);
        }
        else
        {
            dateString = DATE_FORMAT.format(date);
        }
        this.getValueLabel().setText(dateString);
    }
}
