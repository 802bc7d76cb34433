/*
 * Turns command-line arguments into a map from canonical option names to values, with one parser
 * for merge runs and one for compare runs. Each parser walks the array with a single index. Every
 * argument must begin with a dash and is matched case-insensitively against a switch list, stored
 * with an empty value, then a key-value list, which takes the next argument. Last come options
 * that need short aliases, path normalization or value checks. Malformed input, including an
 * option whose value is missing, surfaces as a UsageException.
 */
package com.garravik.product.simmerge;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.garravik.module.util.FilePaths;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import jaltalio.LocalizedMessages;

public class CommandLineParser {
	/**
	 * Parses merge-mode arguments. Besides the shared model, label and setup options, it accepts
	 * the compare, merge and stats switches and the outputModel file, but not matlab or the export
	 * options. Example: "-l a.slx -R b.slx -verbose" gives leftModel and rightModel as FilePaths
	 * paths, and verbose mapped to an empty string.
	 */
	public static Map<String, String> parseMergeArgs(String[] args)
			throws UsageException {
		// Index of the argument being examined; each branch advances it by one for a switch or by
		// two for an option with a value, so no argument is visited twice.
		int argCount = 0;

		Map <String, String> commandLineArgValues = new HashMap<String, String>();
		try {
			while (argCount < args.length) {
				String str = args[argCount];
				// A bare word, such as a file name given without an option, is rejected with the
				// word quoted in the message.
				if (!isOption(str)) {
					throw new UsageException(
							jaltalio.LocalizedMessages.getMessage(MessageKey.simmerge_usage_invalid_option) + " '"
									+ str + "'");
				}

				// Only one leading character is removed, so "--verbose" becomes "-verbose",
				// matches nothing and ends in the invalid-option error.
				String comparooutorNoDash = str.substring(1);

				// matchOption returns the spelling from this list, so "-VERBOSE" is stored under
				// "verbose" with an empty string as its value.
				String matchedSwitch = CommandLineParser.matchOption(comparooutorNoDash, "h", "compare", "merge", "verbose",
						"basic", "professional", "breakLinks",  "listSetupPresets", "olDeactivate" );
				if (matchedSwitch != null) {
					commandLineArgValues.put(matchedSwitch, "");
					argCount++;
					continue;
				}

				// These options take the next argument verbatim, even when it starts with a dash;
				// if the option is last, the index past the end becomes a UsageException in the
				// catch below.
				String matchedKeyValuePaire = CommandLineParser.matchOption(comparooutorNoDash, "startCommandString","jmi", 
						"blSetupFileBase", "blSetupCommandsBase", "blSetupPresetBase",
						"blSetupFileLeft", "blSetupCommandsLeft", "blSetupPresetLeft",
						"blSetupFileRight", "blSetupCommandsRight", "blSetupPresetRight",
						"wsSetupFileBase", "wsSetupCommandsBase", "wsSetupPresetBase",
						"wsSetupFileLeft", "wsSetupCommandsLeft", "wsSetupPresetLeft",
						"wsSetupFileRight", "wsSetupCommandsRight", "wsSetupPresetRight",
						"reportLanguage" );
				if (matchedKeyValuePaire != null) {
					commandLineArgValues.put(matchedKeyValuePaire, args[(argCount + 1)]);
					argCount += 2;
					continue;
				}
				
				//this option has optional numeric parameter so it is handled
				//in a non-uniform way
				if( comparooutorNoDash.equalsIgnoreCase("stats")) {
					matchedKeyValuePaire = "stats";
					// The bounds check makes a trailing "-stats" valid: "-stats 5" stores "5" and
					// consumes two arguments, while "-stats -verbose" stores "" and leaves
					// -verbose for the next pass; numeric means whatever SimMergeUtils.isNumeric
					// accepts.
					if( argCount + 1 < args.length
							&& SimMergeUtils.isNumeric( args[(argCount + 1)] ) ) {
						commandLineArgValues.put(matchedKeyValuePaire, args[(argCount + 1)]);
						argCount += 2;
						continue;
					}
					commandLineArgValues.put(matchedKeyValuePaire, "");
					argCount += 1;
					continue;
				} 
				else if( comparooutorNoDash.equalsIgnoreCase("cmpWorkspace")) {
					matchedKeyValuePaire = "cmpWorkspace";
					
					// The value must be on or off in any letter case and is stored as typed, so
					// "ON" stays "ON"; a missing value fails with an index error before the check.
					if( ! isOnOff( args[(argCount + 1)] ) ) {
						reportUsageError( 
								LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_workspace_diff, matchedKeyValuePaire) );
					}
				
					commandLineArgValues.put(matchedKeyValuePaire, args[(argCount + 1)]);
					argCount += 2;
					continue;
				}
				else if( comparooutorNoDash.equalsIgnoreCase("htmlScreenshots")) {
					matchedKeyValuePaire = "htmlScreenshots";

					if( ! isOnOff( args[(argCount + 1)] ) ) {
						reportUsageError( 
								LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_workspace_diff, matchedKeyValuePaire) );
					}

					commandLineArgValues.put(matchedKeyValuePaire, args[(argCount + 1)]);
					argCount += 2;
					continue;
				} 
				else if( ( comparooutorNoDash.equalsIgnoreCase("baseModel")) || ( comparooutorNoDash.equalsIgnoreCase("b"))) {
					matchedKeyValuePaire = "baseModel";
					commandLineArgValues.put(matchedKeyValuePaire, FilePaths.getPath(new File(
							args[(argCount + 1)])));
					argCount += 2;
					continue;
				} 
				else if( ( comparooutorNoDash.equalsIgnoreCase("leftModel")) || ( comparooutorNoDash.equalsIgnoreCase("l"))) {
					matchedKeyValuePaire = "leftModel";
					commandLineArgValues.put(matchedKeyValuePaire, FilePaths.getPath(new File(
							args[(argCount + 1)])));
					argCount += 2;
					continue;
				} 
				else if( ( comparooutorNoDash.equalsIgnoreCase("rightModel")) || ( comparooutorNoDash.equalsIgnoreCase("r"))) {
					matchedKeyValuePaire = "rightModel";
					commandLineArgValues.put(matchedKeyValuePaire, FilePaths.getPath(new File(
							args[(argCount + 1)])));
					argCount += 2;
					continue;
				} 
				else if( ( comparooutorNoDash.equalsIgnoreCase("outputModel")) || ( comparooutorNoDash.equalsIgnoreCase("o"))) {
					matchedKeyValuePaire = "outputModel";
					commandLineArgValues.put(matchedKeyValuePaire, FilePaths.getPath(new File(
							args[(argCount + 1)])));
					argCount += 2;
					continue;
				} 
				else if( ( comparooutorNoDash.equalsIgnoreCase("leftSubsystemPath")) || ( comparooutorNoDash.equalsIgnoreCase("lsp"))) {
					matchedKeyValuePaire = "leftSubsystemPath";
					String lsp = normalizeSubsystemPath( args[(argCount + 1)] );
					commandLineArgValues.put(matchedKeyValuePaire, lsp );
					argCount += 2;
					continue;
				} 
				else if( ( comparooutorNoDash.equalsIgnoreCase("rightSubsystemPath")) || ( comparooutorNoDash.equalsIgnoreCase("rsp"))) {
					matchedKeyValuePaire = "rightSubsystemPath";
					String rsp = normalizeSubsystemPath( args[(argCount + 1)] );
					commandLineArgValues.put(matchedKeyValuePaire, rsp );
					argCount += 2;
					continue;
				} 
				else if( ( comparooutorNoDash.equalsIgnoreCase("baseSubsystemPath")) || ( comparooutorNoDash.equalsIgnoreCase("bsp"))) {
					matchedKeyValuePaire = "baseSubsystemPath";
					String bsp = normalizeSubsystemPath( args[(argCount + 1)] );
					commandLineArgValues.put(matchedKeyValuePaire, bsp );
					argCount += 2;
					continue;
				} 
				else if( ( comparooutorNoDash.equalsIgnoreCase("baseLabel")) || ( comparooutorNoDash.equalsIgnoreCase("bl"))) {
					matchedKeyValuePaire = "baseLabel";
					commandLineArgValues.put(matchedKeyValuePaire, args[(argCount + 1)]);
					argCount += 2;
					continue;
				} 
				else if( ( comparooutorNoDash.equalsIgnoreCase("leftLabel")) || ( comparooutorNoDash.equalsIgnoreCase("ll"))) {
					matchedKeyValuePaire = "leftLabel";
					commandLineArgValues.put(matchedKeyValuePaire, args[(argCount + 1)]);
					argCount += 2;
					continue;
				} 
				else if( ( comparooutorNoDash.equalsIgnoreCase("rightLabel")) || ( comparooutorNoDash.equalsIgnoreCase("rl"))) {
					matchedKeyValuePaire = "rightLabel";
					commandLineArgValues.put(matchedKeyValuePaire, args[(argCount + 1)]);
					argCount += 2;
					continue;
				} 
				else if( ( comparooutorNoDash.equalsIgnoreCase("outputLabel")) || ( comparooutorNoDash.equalsIgnoreCase("ol"))) {
					matchedKeyValuePaire = "outputLabel";
					commandLineArgValues.put(matchedKeyValuePaire, args[(argCount + 1)]);
					argCount += 2;
					continue;
				}
				else {
					throw new UsageException(jaltalio.LocalizedMessages.getMessage(MessageKey.simmerge_usage_invalid_option) + " '"
							+ comparooutorNoDash + "'");
				}				
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new UsageException(e);
		} catch (Exception localException) {
			if (localException instanceof UsageException) {
				throw localException;
			}
			throw new UsageException(localException);
		}        


		// Only options that appeared are present, and repeating an option overwrites its earlier
		// value.
		return commandLineArgValues;
	}	

	/**
	 * Accepts an ASCII hyphen or an en dash (U+2013) as the prefix; both are one char long, so
	 * substring(1) strips either.
	 */
	private static boolean isOption(String paramString) {
		return (paramString.startsWith("-")) || (paramString.startsWith("\u2013"));
	}
	
	/**
	 * Parses compare-mode arguments with the same loop, prefix and error rules as parseMergeArgs.
	 * It adds the version and silent switches, the export options and matlab. outputModel, stats,
	 * jmi and the compare and merge switches are reported as invalid here.
	 */
	public static Map<String, String>  parseCompareArgs(String[] args) throws UsageException {
		int argCount = 0;
		Map <String, String> commandLineArgValues = new HashMap<String, String>();
		try {
			while (argCount < args.length) {
				String str = args[argCount];
				if (!isOption(str)) {
					throw new UsageException(
							jaltalio.LocalizedMessages.getMessage(MessageKey.simmerge_usage_invalid_option) + " '"
									+ str + "'");
				}

				String comparooutorNoDash = str.substring(1);

				String matchedSwitch = CommandLineParser.matchOption(comparooutorNoDash, "h", "version", "verbose", "silent",
						"breakLinks" );
				if (matchedSwitch != null) {
					commandLineArgValues.put(matchedSwitch, "");
					argCount++;
					continue;
				}

				String matchedKeyValuePaire = CommandLineParser.matchOption(comparooutorNoDash, "startCommandString", 
						"blSetupFileLeft", "blSetupCommandsLeft", "blSetupPresetLeft",
						"blSetupFileRight", "blSetupCommandsRight", "blSetupPresetRight",
						"blSetupFileBase", "blSetupCommandsBase", "blSetupPresetBase",
						"wsSetupFileBase", "wsSetupCommandsBase", "wsSetupPresetBase",
						"wsSetupFileLeft", "wsSetupCommandsLeft", "wsSetupPresetLeft",
						"wsSetupFileRight", "wsSetupCommandsRight", "wsSetupPresetRight",
						"reportLanguage", "export", "exportMfile", "exportHilitedModels" );
				if (matchedKeyValuePaire != null) {
					commandLineArgValues.put(matchedKeyValuePaire, args[(argCount + 1)]);
					argCount += 2;
					continue;
				} 
				else if( comparooutorNoDash.equalsIgnoreCase("cmpWorkspace")) {
					matchedKeyValuePaire = "cmpWorkspace";
					
					if( ! isOnOff( args[(argCount + 1)] ) ) {
						reportUsageError( 
								LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_workspace_diff, matchedKeyValuePaire) );
					}
				
					commandLineArgValues.put(matchedKeyValuePaire, args[(argCount + 1)]);
					argCount += 2;
					continue;
				}
				else if( comparooutorNoDash.equalsIgnoreCase("htmlScreenshots")) {
					matchedKeyValuePaire = "htmlScreenshots";

					if( ! isOnOff( args[(argCount + 1)] ) ) {
						reportUsageError( 
								LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_workspace_diff, matchedKeyValuePaire) );
					}

					commandLineArgValues.put(matchedKeyValuePaire, args[(argCount + 1)]);
					argCount += 2;
					continue;
				} 
				else if( ( comparooutorNoDash.equalsIgnoreCase("leftModel")) || ( comparooutorNoDash.equalsIgnoreCase("l"))) {
					matchedKeyValuePaire = "leftModel";
					commandLineArgValues.put(matchedKeyValuePaire, FilePaths.getPath(new File(
							args[(argCount + 1)])));
					argCount += 2;
					continue;
				} 
				else if( ( comparooutorNoDash.equalsIgnoreCase("rightModel")) || ( comparooutorNoDash.equalsIgnoreCase("r"))) {
					matchedKeyValuePaire = "rightModel";
					commandLineArgValues.put(matchedKeyValuePaire, FilePaths.getPath(new File(
							args[(argCount + 1)])));
					argCount += 2;
					continue;
				} 
				else if( ( comparooutorNoDash.equalsIgnoreCase("baseModel")) || ( comparooutorNoDash.equalsIgnoreCase("b"))) {
					matchedKeyValuePaire = "baseModel";
					commandLineArgValues.put(matchedKeyValuePaire, FilePaths.getPath(new File(
							args[(argCount + 1)])));
					argCount += 2;
					continue;
				} 
				else if( ( comparooutorNoDash.equalsIgnoreCase("leftSubsystemPath")) || ( comparooutorNoDash.equalsIgnoreCase("lsp"))) {
					matchedKeyValuePaire = "leftSubsystemPath";
					String lsp = normalizeSubsystemPath( args[(argCount + 1)] );
					commandLineArgValues.put(matchedKeyValuePaire, lsp );
					argCount += 2;
					continue;
				} 
				else if( ( comparooutorNoDash.equalsIgnoreCase("rightSubsystemPath")) || ( comparooutorNoDash.equalsIgnoreCase("rsp"))) {
					matchedKeyValuePaire = "rightSubsystemPath";
					String rsp = normalizeSubsystemPath( args[(argCount + 1)] );
					commandLineArgValues.put(matchedKeyValuePaire, rsp );
					argCount += 2;
					continue;
				} 
				else if( ( comparooutorNoDash.equalsIgnoreCase("baseSubsystemPath")) || ( comparooutorNoDash.equalsIgnoreCase("bsp"))) {
					matchedKeyValuePaire = "baseSubsystemPath";
					String bsp = normalizeSubsystemPath( args[(argCount + 1)] );
					commandLineArgValues.put(matchedKeyValuePaire, bsp );
					argCount += 2;
					continue;
				} 
				else if( ( comparooutorNoDash.equalsIgnoreCase("baseLabel")) || ( comparooutorNoDash.equalsIgnoreCase("bl"))) {
					matchedKeyValuePaire = "baseLabel";
					commandLineArgValues.put(matchedKeyValuePaire, args[(argCount + 1)]);
					argCount += 2;
					continue;
				} 
				else if( ( comparooutorNoDash.equalsIgnoreCase("leftLabel")) || ( comparooutorNoDash.equalsIgnoreCase("ll"))) {
					matchedKeyValuePaire = "leftLabel";
					commandLineArgValues.put(matchedKeyValuePaire, args[(argCount + 1)]);
					argCount += 2;
					continue;
				} 
				else if( ( comparooutorNoDash.equalsIgnoreCase("rightLabel")) || ( comparooutorNoDash.equalsIgnoreCase("rl"))) {
					matchedKeyValuePaire = "rightLabel";
					commandLineArgValues.put(matchedKeyValuePaire, args[(argCount + 1)]);
					argCount += 2;
					continue;
				} 
				else if( ( comparooutorNoDash.equalsIgnoreCase("outputLabel")) || ( comparooutorNoDash.equalsIgnoreCase("ol"))) {
					matchedKeyValuePaire = "outputLabel";
					commandLineArgValues.put(matchedKeyValuePaire, args[(argCount + 1)]);
					argCount += 2;
					continue;
				} 
				else if( comparooutorNoDash.equalsIgnoreCase("matlab")) {
					matchedKeyValuePaire = "matlab";
					String matlabSpec = args[(argCount + 1)];
					Pattern versionNoPattern =
			                Pattern.compile("^(?i)\\(?R?([0-9]+.*?)\\)?$");
					Matcher matcher = versionNoPattern.matcher( matlabSpec );
					if( matcher.find() ) {
						matlabSpec = "(R" + matcher.group(1) + ")";
					}
					commandLineArgValues.put(matchedKeyValuePaire, matlabSpec );
					argCount += 2;
					continue;
				}
				else {
					throw new UsageException(jaltalio.LocalizedMessages.getMessage(MessageKey.simmerge_usage_invalid_option) + " '"
							+ comparooutorNoDash + "'");
				}				
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new UsageException(e);
		} catch (Exception localException) {
			if (localException instanceof UsageException) {
				throw localException;
			}
			throw new UsageException(localException);
		}        

		return commandLineArgValues;
	}

	/**
	 * Trims the path and removes at most one leading slash: " /top/sub " gives "top/sub", "//a"
	 * gives "/a", and blank input gives "". The emptiness test keeps charAt from failing on it.
	 */
	private static String normalizeSubsystemPath( String lsp ) {
		lsp = lsp.trim();
		if( ! lsp.isEmpty() && lsp.charAt(0) == '/' ) {
			lsp = lsp.substring( 1 );
		}
		return lsp;
	}

	/**
	 * Case-insensitive lookup that returns the list's own spelling of the first match, or null
	 * when nothing matches.
	 */
	private static String matchOption(String candidateOption, String... optionList) {
		for (String option : optionList) {
			if (candidateOption.equalsIgnoreCase(option)) {
				return option;
			}
		}
		return null;
	}    

	/**
	 * Case-insensitive test for on or off; null gives false because equalsIgnoreCase returns false
	 * for a null argument.
	 */
	private static final boolean isOnOff( String value ) {
		return "on".equalsIgnoreCase( value ) || "off".equalsIgnoreCase( value );
	}

	/**
	 * Forwards the message to SimMerge.showUsageError; parsing continues only if that call
	 * returns.
	 */
	private static void reportUsageError( String paramString) {
		SimMerge.showUsageError( paramString );
	}    
}
