/*
 * Drives one comparison or merge: the constructor builds a MergeFileSet from the given names and
 * labels. runJobs then runs an optional model conversion, an optional link-breaking job, a backup
 * for merges when enabled, and finally the three-way diff through runDiff. Each job runs on its
 * own thread: with a MergeWindow a modal ProgressDialog blocks until it closes, and with a null
 * window the thread is joined. A job that does not complete stops the chain with false. The diff
 * result, file set and tool-installation provider stay in fields for the getters.
 */
package com.garravik.product.simmerge;

import com.garravik.product.simmerge.gui.swing.dialogs.ProgressDialog;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

import jaltalio.BreakLinksJob;
import jaltalio.ConvertModelsJob;
import jaltalio.DiffReporter;
import jaltalio.ErrorDialogHandler;
import jaltalio.IconLoader;
import jaltalio.ItemTriple;
import jaltalio.LocalizedMessages;
import jaltalio.MergeFileSet;
import jaltalio.MergeOptions;
import jaltalio.MergeWindow;
import jaltalio.ModelLoader;
import jaltalio.OverrideMode;
import jaltalio.SessionState;
import jaltalio.SimDiffPreferences;
import jaltalio.ThreeWayDiff;
import jaltalio.ToolInstallationProvider;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * A ComparisonRunner starts with a set of arguments specifying the
 * filenames and options, and provides a method which will run the operation,
 * with progress dialogs.
 */
public class ComparisonRunner {

    private static final Logger logger = Logger.getLogger(ComparisonRunner.class);

    private final OperationSettings mode;
    /**
     * Set only by a runDiff that completed; it keeps its previous value when a diff fails, and may
     * be null if the diff produced none.
     */
    private DiffReporter result;
	private MergeFileSet config;
    private final ItemTriple conversionJob;
    private final ItemTriple diffJob;

	/**
	 * Created by runDiff when a window exists, otherwise set only through setStateProvider; null
	 * makes isEnabled false.
	 */
	private ToolInstallationProvider stateProvider;

    /**
     * Sets up the operation and creates the file set from the supplied
     * arguments.
     */
    public ComparisonRunner(OperationSettings operation, String leftNumber, String rightNumber, String baseNumber, String outputNumber,
    		String leftTitle, String rightTitle, String baseTitle, String outputTitle,
    		String leftLabel, String rightLabel, String baseLabel,
            ItemTriple job, ItemTriple diffJob) throws IOException {
        super();

        this.config = new MergeFileSet(operation, leftNumber, rightNumber, baseNumber, outputNumber, 
        		leftTitle, rightTitle, baseTitle, outputTitle,
        		leftLabel, rightLabel, baseLabel);
        this.mode = operation;
        this.conversionJob = job;
        this.diffJob = diffJob;

        logger.info("Mode: " + operation.toString());

    	SimDiffPreferences prefs = SimDiffPreferences.getInstance();
        // Records the operation, lowercased, as the last mode used in the preferences.
        prefs.lastOperationMode.setValue(operation.operation.toString().toLowerCase());
    }

    public boolean hasConversionJob() {
    	return conversionJob != null;
    }
    
    public ItemTriple getConversionJob() {
    	return conversionJob;
    }

    /**
     * True only when a diff job was supplied and none of the base, left or right labels is set;
     * runDiff passes this to ThreeWayDiff as usingExistingResult.
     */
    public boolean needsDiff() {
		return diffJob != null  &&  !hasCustomConfig();
	}

	public ItemTriple getDiffJob() {
		return diffJob;
	}

	public boolean runJobs(ConvertModelsJob conversionJob, BreakLinksJob breakLinksJob, MergeWindow window) {
		// A null window selects headless mode for every job in this run.
		boolean headless = (window == null);
		if (conversionJob != null) {
			Thread t = new Thread(conversionJob);
			ProgressDialog dlg = null;
			if (! headless) {
				dlg = new ProgressDialog(window, LocalizedMessages.getMessage(MessageKey.title_conversion_progress), true);
				dlg.setController(new ErrorDialogHandler(dlg, "Model conversion"));
				dlg.getController().setCloseOnComplete(true);
				dlg.setTask(conversionJob);
				jaltalio.IconLoader.register(dlg);
			}
			// The thread starts before the modal dialog opens, so the job runs while setVisible
			// blocks.
			t.start();
			if (! headless) {
				// This will block until the dialog is closed.
				dlg.setVisible(true);
			} else {
				try {
					t.join();
				} catch (InterruptedException e) {
					// An interrupt is only logged; the completion check below then decides whether
					// to go on.
					logger.warn("Failed waiting for conversionJob" + e.toString());
				}
			}
			// A conversion that did not complete ends the run before links are broken or the diff
			// starts.
			if (! conversionJob.isCompleted()) return false;
		}

		if (breakLinksJob != null) {
			Thread t = new Thread(breakLinksJob);
			ProgressDialog dlg = null;
			if (! headless) {
				dlg = new ProgressDialog(window, LocalizedMessages.getMessage(MessageKey.job_activity_breaking_links), true);
				dlg.setController(new BreakLinksErrorHandler(this, dlg, "Break links"));
				dlg.getController().setCloseOnComplete(true);
				dlg.setTask(breakLinksJob);
				jaltalio.IconLoader.register(dlg);
			}
			t.start();
			if (! headless) {
				// This will block until the dialog is closed.
				dlg.setVisible(true);
			} else {
				try {
					t.join();
				} catch (InterruptedException e) {
					logger.warn("Failed waiting for conversionJob" + e.toString());
				}
			}
			if (! breakLinksJob.isCompleted()) return false;
		}
		
		// The backup runs only for merges with the preference on, after the jobs and before the
		// diff.
		if( mode.isMerge() ) {
			SimDiffPreferences preferenceStore = SimDiffPreferences.getInstance();
			if( ((Boolean)preferenceStore.backupTargetModel.getValue()).booleanValue() ) {
                backupTargetModel( getConfig().getResultFile() );
            }
		}
		
		
		return runDiff( this.config, window );
    }

	public boolean runDiff(MergeFileSet files, MergeWindow window) {

		boolean headless = window == null;

		// The override mode is fixed here, not read from the preferences.
		MergeOptions prefs = new MergeOptions( OverrideMode.WHENONEOVERRIDES );
		
		SessionState.getInstance().reset( files );

		if (!headless) window.addUndoListeners();

		boolean usingExistingResult = this.needsDiff();
		if(!headless) {
			// A window always gets a fresh provider; in headless mode a provider given through
			// setStateProvider is kept and passed to ThreeWayDiff.
			stateProvider = new OperationStateProvider( this, window );
		}
		
		ThreeWayDiff threewaydiff = new ThreeWayDiff(mode, prefs, ModelLoader.getInstance(), files, stateProvider, usingExistingResult, this.getDiffJob());
		Thread t = new Thread(threewaydiff);

        ProgressDialog dlg = null;
		if (! headless) {
			dlg = new ProgressDialog(window, LocalizedMessages.getMessage(MessageKey.title_diff_progress), true);
			dlg.setController(new ErrorDialogHandler(dlg, "Diff"));
			dlg.getController().setCloseOnComplete(true);
			// With close-on-error set too, a failed diff also closes the dialog, and isCompleted
			// below decides the outcome.
			dlg.getController().setCloseOnError( true );
			dlg.setTask(threewaydiff);
			IconLoader.register(dlg);
		} else {
			// Without a window, errors are reported through a listener
			threewaydiff.addListener( new ExceptionReporter(this) );
		}
		t.start();

		if (!headless) {
            // This will block until the dialog is closed.
            dlg.setVisible(true);
        } else {
        	try {
				t.join();
			} catch (InterruptedException e) {
				logger.warn("Failed waiting for conversionJob" + e.toString());
				}
        }

		if( ! threewaydiff.isCompleted  () ) {
			return false;
		}
		this.result = threewaydiff.getDiffResult();

		if (this.result != null) {
			// Differences are numbered unless ThreeWayDiff reports numbering disabled, and names
			// are cleared and then collected again starting at the result's root.
			boolean numbereda = !threewaydiff.isNumberingDisabled();
			this.result.numberDifferences(numbereda);
	
			this.result.computeMetrics();
			this.result.clearNames();
			this.result.collectNames(this.result.getRoot());
		}

		String baseVersion = threewaydiff.getBaseVersion();
		String targetVersion = threewaydiff.getTargetVersion();
		String contribVersion = threewaydiff.getContribVersion();
		// Warns unless all three versions are equal; base 8.1, target 8.1 and contributor 9.0 log
		// the warning, but the diff still counts as successful.
		if (!(baseVersion.equals(targetVersion) && (baseVersion.equals(contribVersion)))) {
			String msg = "Model versions differ and this could result in many differences being found. It is recommended to compare models saved with the same Simulink version. Simulink versions in models are: "
					+ "base (" + baseVersion + "), " + "target (" + targetVersion + ") and " + "contributor (" + contribVersion + ").";
			logger.warn(msg);
		}

		// SessionState names the base model "target", the left model "contributor" and the right
		// model "base" (see SessionState.getTargetFile).
		SessionState.getInstance().configure(threewaydiff.getContribCharset(), threewaydiff.getBaseCharset(), threewaydiff.getTargetCharset(),
				threewaydiff.getBaseSubsystem(), threewaydiff.getTargetSubsystem(), threewaydiff.getContribSubsystem(),
				threewaydiff.isUnresolved());
		
		return true;
	}

	/**
	 * Copies the merge result file into the backupLocation preference directory through
	 * BackupUtils. A null path, or one that is not a regular file such as a directory, is skipped
	 * with a warning. An IOException is only logged, so it does not stop the diff.
	 */
	private void backupTargetModel( File fileToBackup ) {
		try {
			if( fileToBackup == null ) {
				logger.warn("Unable to create backup for target model - path is null");
				return;
			}
			
			if( ! fileToBackup.isFile() ) {
				logger.warn("Unable to create backup for target model - path is not a file");
				return;
			}
			
			SimDiffPreferences prefs = SimDiffPreferences.getInstance();
			File backupDir = (File) prefs.backupLocation.getValue(); 
			BackupUtils.backupFile( backupDir, fileToBackup);
		}
		catch( IOException e ) {
			logger.warn("Unable to create backup for target model " + fileToBackup.getAbsolutePath());
		}
	}

    public OperationSettings getMode() {
        return this.mode;
    }

    public boolean hasResult() {
        return this.result != null;
    }

    public DiffReporter getResult() {
        return this.result;
    }

    /**
     * Returns the same object as getResult.
     */
    public DiffReporter getCache() {
        return this.result;
    }

    public boolean hasComparison() {
        return hasResult();
    }

	/**
	 * True when the session works with a MATLAB installation, which may hold the models open.
	 */
	public boolean isEnabled() {
		return stateProvider != null && stateProvider.getInstallation() != null;
	}

	/**
	 * True when a subsystem, not a whole model, is compared.
	 */
	public boolean isSubsystem() {
		return config.getBaseSubsystem().length() > 0 || config.getLeftSubsystem().length() > 0
				|| config.getRightSubsystem().length() > 0;
	}

    public MergeFileSet getConfig() {
		return this.config;
	}

	public String getBasePath() {
		return getConfig().getCurrentBase().getPath();
	}	

	/**
	 * The left file is reported as the target and the right file as the contributor.
	 */
	public String getTargetPath() {
		return getConfig().getCurrentLeft().getPath();
	}	

	public String getContributorPath() {
		return getConfig().getCurrentRight().getPath();
	}	

	/**
	 * Saves the result configuration when merging.
	 */
    public void initializeConfig() throws IOException {
    	if (mode.isMerge()) {
    		this.config.saveResult();
		}
	}

	/**
	 * True when any of the base, left or right labels is non-empty; a custom configuration turns
	 * needsDiff off.
	 */
	public boolean hasCustomConfig() {
		return ! ( config.getBaseLabel().equals("") && config.getLeftLabel().equals("")
				&& config.getRightLabel().equals(""));
	}

	/**
	 * Matters for headless runs, since runDiff replaces this provider whenever a window is given.
	 */
	public void setStateProvider(ToolInstallationProvider stateProvider) {
		this.stateProvider = stateProvider;
	}
}
