/*
 * Collects license-key validation failures as bit flags and turns the first one into a localized
 * message. addError ORs flags into errorFlags. firstErrorFlag picks the lowest set flag in the
 * order of flagValues. getMessageFor builds the text, and for some flags it reads the key's
 * edition or mode.
 */
package jaltalio;

import com.garravik.product.simmerge.SimMergeUtils;
import com.garravik.product.simmerge.l10n.messages.MessageKey;
import com.ibm.icu.text.DateFormat;

import java.util.Date;

public class LicenseError {

	// error flags, in the order they are reported
	private static int[] flagValues = {
		1,
		2,
		4,
		8,
		16,
		32,
		64,
	};
	
	private static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);

	/**
	 * Bit set of the values in flagValues; 0 means no error.
	 */
	int errorFlags = 0;
	
	/**
	 * Key whose edition and mode are read for the messages of flags 4, 8 and 16.
	 */
	V4LicenseKey product;
	
	public boolean isValid() {
		return errorFlags == 0;
	}
	
	public boolean hasNoCredentialErrors() {		
		return (errorFlags & 3) == 0; // flags 1 and 2
	}
	
	public boolean hasError(int flag) {
		return (errorFlags & flag) != 0;
	}
	
	public boolean hasErrorFlag(int flag) {
		return (errorFlags & flag) != 0;
	}
	
	/**
	 * Walks the flags from lowest to highest, so for errorFlags 40 (8 | 32) it returns 8; with no
	 * flags set it returns 0.
	 */
	public int firstErrorFlag() {
		if(errorFlags > 0) {
			for(int flag : flagValues) {
				if(hasError(flag))
					return flag;
			}
		}
		return 0;
	}
	
	void addError(int flag) {
		errorFlags |= flag;
	}
	
	public V4LicenseKey getProduct() {
		return product;
	}
	
	public String getMessage() {
		return getMessageFor(firstErrorFlag());
	}
	
	public String getMessageFor(int flag) {
		switch(flag) {
		case 1:
			return LocalizedMessages.getMessage(MessageKey.msg_err_key_generic_validation_err);
		case 2:
			return LocalizedMessages.getMessage(MessageKey.invalid_version_str);
		// Flags 4 and 8 name the rejected edition or mode, or fall back to an "invalid" message
		// when the key yields none.
		case 4: {
			LicenseEdition edition = LicenseKeyUtil.getEdition(getProduct());
			if(edition == null)
				return LocalizedMessages.getMessage(MessageKey.msg_err_key_product_invalid);
			return LocalizedMessages.formatMessage2(MessageKey.msg_err_key_product_not_accepted, edition);
		}
		case 8: {
			LicenseMode mode = LicenseKeyUtil.getMode(getProduct());
			if(mode == null)
				return LocalizedMessages.getMessage(MessageKey.msg_err_key_lictype_invalid);
			return LocalizedMessages.formatMessage2(MessageKey.msg_err_key_lictype_not_accepted, mode);
		}
			
		case 16: {
			LicenseMode mode = LicenseKeyUtil.getMode(getProduct());
			// The credential message depends on the key's mode: standalone, floating, or neither.
			if(LicenseKeyUtil.isStandalone(mode))
				return LocalizedMessages.getMessage(MessageKey.msg_err_key_invalid_useremail);
			else if(LicenseKeyUtil.isFloating(mode))
				return LocalizedMessages.getMessage(MessageKey.msg_err_key_invalid_hostid);
			else
				return LocalizedMessages.getMessage(MessageKey.msg_err_key_generic_credentials_err);
		}
			
		case 32:
			return LocalizedMessages.getMessage(MessageKey.expired_key_str);
				
		case 64:
			return LocalizedMessages.formatMessage2(MessageKey.msg_err_license_maintenance_expired, dateFormat.format(getReleaseDate()));
		}
		
		// Reached for 0 or any unknown flag, so getMessage on an error-free object still returns
		// the generic validation message.
		return LocalizedMessages.getMessage(MessageKey.msg_err_key_generic_validation_err);
	}
	
	Date getReleaseDate() {
		return SimMergeUtils.toDate(20171013);
	}
	
	
}
