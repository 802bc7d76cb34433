/*
 * Holds the state of the current merge session in one shared instance: the file set, per-session
 * caches, undo manager, association history, charsets, the three system trees, busy, locked and
 * closed flags, and elapsed time. reset(MergeFileSet) must run before the file and version
 * getters, since they read through the stored file set. It replaces the caches with new objects
 * and clears versions, trees and charsets. configure then supplies charsets and trees. hasTree
 * reports, per side, whether the mapped tree is not a top-level subsystem.
 */
package jaltalio;

import com.ibm.icu.util.Calendar;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Wrapper class which renders/interprets the values from the current Simulink
 * session.
 */
public class SessionState {

	private static final Logger logger = Logger.getLogger(SessionState.class);

	private HashMap cache = new HashMap();
	
	// some elements used in the session
	MergeUndoManager environment = new MergeUndoManager();

	// dynamic parameters from internal state
	private MatlabVersion targetVersion;
	private MatlabVersion contributorVersion;
	private MatlabVersion ancestorVersion;
	private MatlabVersion baseVersion;
	private long targetTime;
	private long ancestorTime;
	private long baseTime;
	private boolean locked;
	private boolean busy;
	private boolean closed;
	private Date startTime;

	/** Map of associations. */
	private AssociationMap history;

	/**
	 * Inverse of the layout filter's enabled state, captured here and again in reset; later
	 * changes to the filter are not seen until the next reset.
	 */
	private boolean optionEnabled = !DefaultAttributeFilters.LAYOUT_FILTER.isEnabled();

	private PathFactory lazyCache;
	
	// charset cache
	private Charset baseCharset;
	private Charset targetCharset;
	private Charset contributorCharset;
	
	private boolean flagSet;
	
	private boolean dirty = false;

	private SystemNode targetTree;
	private SystemNode contributorTree;
	private SystemNode baseTree;

	private long elapsed = 0;

	private MergeFileSet session;
	
	/**
	 * Package-private; code elsewhere gets the shared instance through getInstance.
	 */
	SessionState() {
	}

	public static SessionState getInstance() {
		return ModelFilesHolder.modelFiles;
	}

	/**
	 * The file set is stored first because the getters used below read from it. Caches, history
	 * and undo manager become new objects, so references handed out earlier keep the old ones;
	 * locked, busy, closed and flagSet keep their values.
	 */
	public void reset(MergeFileSet session) {
		this.session = session;
		
		targetVersion = null;
		contributorVersion = null;
		ancestorVersion = null;
		baseVersion = null;
		startTime = Calendar.getInstance().getTime();
		targetTime = getTargetFile().lastModified();
		ancestorTime = getAncestorFile().lastModified();
		baseTime = getBaseFile().lastModified();
		cache = new HashMap();
		history = new AssociationMap();
		optionEnabled = !DefaultAttributeFilters.LAYOUT_FILTER.isEnabled();
		environment = new MergeUndoManager();
		lazyCache = null;
		
		// charsets
		baseCharset = null;
		targetCharset = null;
		contributorCharset = null;
		
		targetTree = null;
		contributorTree = null;
		baseTree = null;
		
		dirty = false;
		
		elapsed = 0;
	}

	/**
	 * Role mapping over the file set: target is its current base, contributor its current left,
	 * base its current right, and ancestor its result file.
	 */
	public File getTargetFile() {
		return session.getCurrentBase();
	}
	
	public File getContributorFile() {
		return session.getCurrentLeft();
	}
	
	public File getBaseFile() {
		return session.getCurrentRight();
	}
	
	public File getAncestorFile() {
		return session.getResultFile();
	}
	
	public MergeFileSet getSession () {
		return session;
	}
		
	public HashMap getCache() {
		return cache;
	}

	public Date getStartTime() {
		return startTime;
	}

	public AssociationMap getHistory() {
		return history;
	}

	public boolean isOptionEnabled() {
		return optionEnabled;
	}

	public MergeUndoManager getEnvironment() {
		return environment;
	}

	/**
	 * Created on first request and dropped by reset, so the first call after a reset builds a new
	 * PathFactory.
	 */
	public PathFactory getLazyCache() {
		if (lazyCache == null) {
			lazyCache = new PathFactory();
		}
		return lazyCache;
	}

	public void configure(Charset baseCharset, Charset targetCharset,
			Charset contributorCharset, SystemNode targetRoot,
			SystemNode contributorRoot, SystemNode baseRoot,
			boolean flagSet) {
		this.baseCharset = baseCharset;
		this.targetCharset = targetCharset;
		this.contributorCharset = contributorCharset;
		this.targetTree = targetRoot;
		this.contributorTree = contributorRoot;
		this.baseTree = baseRoot;
		this.flagSet = flagSet;
	}

	public Charset getTargetCharset() {
		return targetCharset;
	}
	
	public Charset getContributorCharset() {
		return contributorCharset;
	}
	
	public boolean isFlagSet() {
		return flagSet;
	}

	/**
	 * Sets the dirty flag; only reset clears it again.
	 */
	public void markDirty(boolean flagSet) {
		this.dirty = true;
	}

	public boolean isDirty() {
		return dirty;
	}

	public SystemNode getTargetTree() {
		return targetTree;
	}
	
	public SystemNode getContributorTree() {
		return contributorTree;
	}

	public SystemNode getBaseTree() {
		return baseTree;
	}
	
	/**
	 * Figures out which side of the merge is being GUI-handled (Simulink
	 * System-wise).
	 */
	public boolean hasTree(ModelTarget side) {
		// Each side checks a different tree: Contributor looks at baseTree, Target at
		// contributorTree and Base at targetTree. The answer is true when that tree is not a
		// top-level subsystem, and any other value logs an error and gives false.
		switch (side) {
		case Contributor: {
			return !ModelSimulinkUtil.isTopLevelSubsystem(baseTree);
		}
		case Target: {
			return !ModelSimulinkUtil.isTopLevelSubsystem(contributorTree);
		}
		case Base: {
			return !ModelSimulinkUtil.isTopLevelSubsystem(targetTree);
		}
		default:
			logger.error("Unexpected tree flavor value: " + side);
			return false;
		}
	}

	/**
	 * Returns true if the model is not subsystem merge.
	 */
	public boolean isNoFlavorSet() {
		// True only when none of the three sides reports a tree.
		return (!hasTree(ModelTarget.Base) 
				&& !hasTree(ModelTarget.Target)
				&& !hasTree(ModelTarget.Contributor));
	}

	public long getElapsed() {
		return elapsed;
	}
	
	public void setElapsed(long elapsed) {
		this.elapsed = elapsed;
	}

	public boolean isLocked() {
		return locked;
	}
	
	public void setLocked(boolean locked) {
		this.locked = locked;		
	}
	
	public boolean isBusy() {
		return busy;
	}
	
	public void setBusy(boolean busy) {
		this.busy = busy;
	}
	
	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}
	
	public MatlabVersion getTargetVersion() {
		// The version is read from the file once and cached; when none can be read, the default is
		// cached instead, so the file is not read again until reset clears the field. The other
		// three version getters follow the same pattern.
		if (targetVersion == null) {
			targetVersion = ModelSimulinkUtil.readSimulinkVersion(getTargetFile());
			// fallback...
			if (targetVersion == null) {
				targetVersion = MatlabVersion.DEFAULT;
			}
		}
		return targetVersion;
	}
	
	public MatlabVersion getContributorVersion() {
		if (contributorVersion == null) {
			contributorVersion = ModelSimulinkUtil.readSimulinkVersion(getContributorFile());
			// fallback...
			if (contributorVersion == null) {
				contributorVersion = MatlabVersion.DEFAULT;
			}
		}
		return contributorVersion;
	}
	
	public MatlabVersion getAncestorVersion() {
		if (ancestorVersion == null) {
			ancestorVersion = ModelSimulinkUtil.readSimulinkVersion(getAncestorFile());
			// fallback...
			if (ancestorVersion == null) {
				ancestorVersion = MatlabVersion.DEFAULT;
			}
		}
		return ancestorVersion;
	}
	
	public MatlabVersion getBaseVersion() {
		if (baseVersion == null) {
			baseVersion = ModelSimulinkUtil.readSimulinkVersion(getBaseFile());
			// fallback...
			if (baseVersion == null) {
				baseVersion = MatlabVersion.DEFAULT;
			}
		}
		return baseVersion;
	}
	
}
