package jaltalio;

import com.garravik.product.simmerge.OperationType;
import com.garravik.product.simmerge.ProductLicense;
import com.garravik.product.simmerge.ProductVariant;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.SimMergeUtils;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

/**
 * Start dialog with three numbered steps: pick an operation mode, pick the model files, then
 * start. Closing it ends the program, because dispose() exits.
 */
public class StartMergeDialog extends JFrame
{
    // Logger
	final static Logger LOG = Logger.getLogger(StartMergeDialog.class);
	
	// model drag listener
	private final DropListener modelListener = new FileDropHandler(this);
	
	// The base model panel.
	FileSelector baseModel;

	// The left model panel.
	FileSelector leftModel;

	// The right model panel.
	FileSelector rightModel;

	// The output model panel.
	FileSelector outputModel;

	// Rows by model side.
	private final Hashtable rowsByModel = new Hashtable();

	// The left, right and base rows.
	private final ArrayList modelRows = new ArrayList();

	// Label shown beside the model rows.
	final JLabel imageLabel = new JLabel();

	// Used to highlight the text of visual hints.
	final PaneHighlighter labelHelper = new PaneHighlighter(this);

    // Used to manage changes to text fields, primarily disabling/enabling "Start" button
	private DocumentListener documentListener = new DocumentChangeListener(this);

    // help pane shown on the left of the dialog
	private JEditorPane helpPane;

	private final JButton startButton;
	
	private final JLabel stepLabel;

	JRadioButton comparisonButton;

	JRadioButton mergeButton;

	JRadioButton otherModelFileButton;

	final String baseFilePath;
	final String leftFilePath;
	final String rightFilePath;
	final String outputFilePath;

	// The panel for each operation mode.
	final Hashtable modePanels = new Hashtable();
	
	//The current operation mode.
	OperationType operationMode;
	
	private final boolean teamEdition;

	/**
	 * @return the last used operation mode
	 */
	private OperationType getOperationMode() {
		// The stored value is matched by enum name, ignoring case. Anything else, including null,
		// is logged and treated as COMPARISON.
		final String operationModeStr = (String) SimDiffPreferences.getInstance().lastOperationMode.getValue();
	
		if (OperationType.COMPARISON.toString().equalsIgnoreCase(operationModeStr)) {
			return OperationType.COMPARISON;
		}else if (OperationType.MERGE.toString().equalsIgnoreCase(operationModeStr)) {
			return OperationType.MERGE;
		} // else...
	
		LOG.warn("Unexpected Operation Mode: " + operationModeStr);//$NON-NLS-1$
		return OperationType.COMPARISON;
	}

	/**
	 * Gets the file path for the given side
	 *            
	 * @return the corresponding file path for the given side
	 */
	public String getFilePath(MergeSide2 side) {
		// Only Left, Right and Base are put in rowsByModel by createModelFilesPanel, and Output
		// only by the MERGE mode panel. Any other side gives a null row and a NullPointerException
		// here.
		final AbstractFileSelector row = (AbstractFileSelector) rowsByModel.get(side);
		final FileSubsystemSpec spec = row.getModelFile();
		// An empty string, never null, stands for "no file". hasBaseModel relies on this when it
		// compares against "".
		String result = "";
		if (spec != null) {
			final File file = spec.getFile();
			result  = (file==null)?"":file.getPath();
		}
		return result;
	}

	/**
	 * Sets the file path for the given side
	 * 
	 * @param filePath The specified file path
	 */
	public void setFilePath(MergeSide2 side, String filePath) {
		final AbstractFileSelector row = (AbstractFileSelector) rowsByModel.get(side);
		row.setPath(filePath);
	}

	/**
	 * Returns the subystem path for the given side
	 * 
	 * @return the corresponding subsystem path for the given side
	 */
	public String getSubsystemPath(MergeSide2 side) {
		// Only SubsystemField rows carry a subsystem. For any other row this logs an error and
		// returns "" instead of throwing.
		AbstractFileSelector row = (AbstractFileSelector) rowsByModel.get(side);
		if (row instanceof SubsystemField) {
			return ((SubsystemField)row).getSubsystemText();
		}else{
			LOG.error("Trying to get the subsystem path for the output row.");
			return "";
		}
	}

	/**
	 * sets the subystem path for the given side
	 * 
	 * @param subsystemPath
	 *            The specified subsystem path
	 */
	public void setSubsystemPath(MergeSide2 side, String subsystemPath) {
		// For a row that is not a SubsystemField, such as Output, the value is dropped and only an
		// error is logged.
		AbstractFileSelector row = (AbstractFileSelector) rowsByModel.get(side);
		if (row instanceof SubsystemField) {
			((SubsystemField)row).setSubsystemText(subsystemPath);
		}else{
			LOG.error("Subsystem path NOT set. It's not possible to set the subsystem path for the output row.");
		}
	}

	/**
	 * Creates a new StartMergeDialog. <p /> The given base, left, right and
	 * output paths may be <code>null</code>; they are used as tooltips of the
	 * corresponding rows.
	 */
	public StartMergeDialog(String baseFilePath, String leftFilePath, String rightFilePath, String outputFilePath) {
		super();
		
		// Computed before any panel is built, because createStepsPanel reads it to decide whether
		// the merge radio button can be selected.
		teamEdition = ProductLicense.getInstance().getVariant().atLeast(ProductVariant.TEAM);
		
		// Registers this frame as the owner for dialogs shown through SimMerge, so they are
		// parented to it.
		SimMerge.setDialogOwner(this);
		
		// These paths must be assigned before createModePanel and createStepsPanel run below,
		// because both read them to set tooltips.
		this.baseFilePath = baseFilePath;
		this.leftFilePath = leftFilePath;
		this.rightFilePath = rightFilePath;
		this.outputFilePath = outputFilePath;

		setIconImages(Arrays.asList(new Image[] {
				IconLoader.loadIcon("simdiff_16.png").getImage(),
				IconLoader.loadIcon("simdiff_32.png").getImage()
		}));
		
		// Set window title
		String version = SimMergeUtils.getProductVersion();
		version = LocalizedMessages.formatMessage2(
				MessageKey.start_merge_dlg_compare_title, version);
		setTitle(version);

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		// Add the menu bar
		JMenuBar menuBar = new HelpMenuBuilder();
		setJMenuBar(menuBar);

		helpPane = new JEditorPane("text/html", "");//$NON-NLS-1$ //$NON-NLS-2$
		helpPane.setEditable(false);
		helpPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		TextUndoSupport.forComponent(helpPane);

		// Logo on top
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new LogoPanel(), BorderLayout.NORTH);

		// Pane going on the left of dialog
		JScrollPane helpScrollPane = createHelpScrollPane();
		helpScrollPane.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1,
				Color.GRAY));
		getContentPane().add(helpScrollPane, BorderLayout.LINE_START);

		// add operation mode panels
		for(OperationType operationMode : OperationType.values()){
			// Both mode panels are built up front, so outputModel and otherModelFileButton exist
			// even while COMPARISON is active. updateModelSources and areModelsValid dereference
			// them without null checks.
			JPanel modePanel = createModePanel(operationMode);
			this.modePanels.put(operationMode, modePanel);
		}
		// The dialog always starts in COMPARISON. The last used mode is only restored later,
		// through selectMergeMode, once the radio buttons exist.
		this.operationMode = OperationType.COMPARISON;
		
		// Step 3 label and start button
		stepLabel = new JLabel(LocalizedMessages.getMessage(MessageKey.startmerge_lbl_step_begin_merge));
		IconLoader.setFontStyle(stepLabel, Font.BOLD);
		startButton = new JButton(
				LocalizedMessages
						.getMessage(MessageKey.start_merge_dlg_start_button),
				IconLoader.loadIcon("run_exc.gif"));
		startButton
				.setToolTipText(LocalizedMessages
						.getMessage(MessageKey.start_merge_dlg_start_button_tooltip));
		// Disabled until updateStartButton below finds that all required models are valid.
		startButton.setEnabled(false);
		startButton.addActionListener(new RunMergeListener(this));

		// Load the help page
		loadHelpPage();

		// The center gets the bulk of the dialog.
		getContentPane().add(createStepsPanel(), BorderLayout.CENTER);

		// select initial operation mode
		if(this.teamEdition) { // select operation mode only if team edition is enabled, comparison otherwise
			//retrieve last used operation mode
			OperationType operationType = this.getOperationMode();
			if(operationType.equals(OperationType.MERGE)){
				// doClick fires MergeModeAction just as a user click would, so the panels, labels
				// and validators follow the new mode.
				this.selectMergeMode();
			}
		}
		
		// Update the start button's state
		updateStartButton();
		
		// Set minimum size
		setResizable(true);
		// The minimum width is wider when the start guide pane is shown, and the merge layout
		// needs 75 px more height for its output row. For example, guide shown and in merge mode
		// gives 1150 x 605.
		int x = ((Boolean) SimDiffPreferences.getInstance().showStartGuide
				.getValue()).booleanValue() ? 1150 : 800;
		int y = (this.operationMode.equals(OperationType.COMPARISON)) ? 530 : 605;
		// The minimum size is computed only once here. MinWidthResizeListener is what reacts to
		// later resizes.
		setMinimumSize(new Dimension(x, y));
		addComponentListener(new MinWidthResizeListener(this));
		
		// Final UI steps and display
		pack();
		IconLoader.centerWindow(this);
	}

	private JPanel createModePanel(OperationType operationMode) {
		JPanel modePanel = new JPanel();
		modePanel.setLayout(new BoxLayout(modePanel, BoxLayout.Y_AXIS));
		// In this horizontal box, the 57 px strut indents the workspace panel under the step
		// content. In comparison mode the break-links panel follows it.
		Box box = Box.createHorizontalBox();
		
		// add workspace / subsystem panel
		CompareWorkspace workspace = new CompareWorkspace(this);
		
		// These constraints are never handed to any add call.
		final GridBagConstraints myGridBagConstraints = new GridBagConstraints();
		myGridBagConstraints.anchor = GridBagConstraints.WEST;
		myGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		
		box.add(Box.createHorizontalStrut(57));
		box.add(workspace);
		modePanel.add(box);
		
		// add mode-dependent panels
		switch(operationMode){
			case COMPARISON:
				final BreakLinksPanel breakLinksPanel = new BreakLinksPanel(this);
				box.add(Box.createHorizontalStrut(10));
				box.add(breakLinksPanel);
				box.add(Box.createGlue());
				break;
			case MERGE:
				// The output panel offers two choices: write the merge to the left model, or write
				// it to another file chosen in the output row.
				JPanel outputPanel = new JPanel(new GridBagLayout());
					JLabel lab = new JLabel(
							LocalizedMessages.getMessage(MessageKey.startmerge_lbl_save_merge_output_to));
					GridBagConstraints constraints = new GridBagConstraints();
					constraints.ipady = 8;
					constraints.anchor = GridBagConstraints.WEST;
					constraints.gridwidth = GridBagConstraints.REMAINDER;
					outputPanel.add(lab, constraints);
					JRadioButton leftModelButton = new JRadioButton(
							LocalizedMessages.getMessage(
							MessageKey.startmerge_lbl_left_model));
					
					constraints = new GridBagConstraints();
					constraints.anchor = GridBagConstraints.WEST;
					constraints.gridwidth = GridBagConstraints.REMAINDER;
					
					outputPanel.add(leftModelButton, constraints);
					this.otherModelFileButton = new JRadioButton(
							LocalizedMessages.getMessage(
							MessageKey.startmerge_lbl_other_model_file));
					
					this.otherModelFileButton.setToolTipText(LocalizedMessages
							.getMessage(MessageKey.tooltip_textfield_output_desc));
					
					// A caller-supplied output path replaces the generic tooltip on the radio
					// button.
					if (this.outputFilePath != null) {
						this.otherModelFileButton
								.setToolTipText(this.outputFilePath);
					}
					constraints = new GridBagConstraints();
					constraints.anchor = GridBagConstraints.WEST;
					outputPanel.add(this.otherModelFileButton, constraints);
					ButtonGroup mergeOutputButtons = new ButtonGroup();
					mergeOutputButtons.add(leftModelButton);
					mergeOutputButtons.add(this.otherModelFileButton);
					// The left model is the default output. That is why the output row is disabled
					// a few lines below.
					leftModelButton.setSelected(true); // default to the left model
					// create the output model model panel.
					this.outputModel = new FileSelector(MergeSide2.Output);
					this.outputModel
							.addDocumentListener2(this.documentListener);
					// With no label given, addModelRow puts the generic description on the path
					// field as its tooltip, and outputFilePath is not used for it.
					addModelRow(outputPanel, this.outputModel, null /* no lab needed */,
							LocalizedMessages.getMessage(
							MessageKey.tooltip_textfield_output_desc),
							this.outputFilePath);
		
					modePanel.add(outputPanel);
					// Output is registered only here, so getFilePath(MergeSide2.Output) only works
					// after the MERGE mode panel has been built.
					this.rowsByModel.put(MergeSide2.Output, this.outputModel);
					
					// finish up setup of the panel
					this.outputModel.setEnabled(false);
					this.labelHelper.highlightOnHover(this.outputModel.getPathField()
							.getTextField(), MergeSide2.Output);
					this.labelHelper.highlightOnHover(this.otherModelFileButton,
					MergeSide2.Output);
					
					// Adds a 23x23 block in the button background colour to the output toolbar, so
					// it matches the height of the left and right rows, which carry a swap button.
					JLabel outputDifferenceLabel = new JLabel(new ColorIcon(23, 23,
							UIManager.getColor("Button.background"))); //$NON-NLS-1$
					this.outputModel.getToolBar().add(outputDifferenceLabel);
					
					// Both output choices trigger a recompare, so validators and the start button
					// update when the output target changes.
					this.otherModelFileButton.addActionListener(new RecompareAction(this));
					leftModelButton.addActionListener(new RecompareListener(this));
				break;
			default:
				break;
		}
		return modePanel;
	}

	/**
	 * Updates the model sources and enables the output row only when a
	 * separate output model file is selected.
	 */
	final void updateModelState() {
		// Validators must be updated first, so that updateStartButton, which runs inside
		// updateModelSources, sees the new rules.
		updateModelSources();

		// if we're using a separate output model, enable the field & chooser
		this.outputModel.setEnabled(this.otherModelFileButton.isSelected());
	}

	/**
	 * Update the model sources of the models transfer objects.
	 */
	final void updateModelSources() {

		// In merge mode the left model is written to unless a separate output file is chosen. Only
		// then does it get fullChecker; otherwise it is checked like a read-only input.
		if (this.operationMode == OperationType.MERGE) {

			if (this.otherModelFileButton.isSelected()) {

				// With a separate output file, the output row is checked with noSubsystemChecker
				// and the left model is treated as read-only.
				this.leftModel
				.setSelection(SubsystemValidators.noWriteCheckChecker);
				this.outputModel
				.setSelection(SubsystemValidators.noSubsystemChecker);

			} else { // otherModelFileButton is NOT selected

				this.leftModel
				.setSelection(SubsystemValidators.fullChecker);
				// Passing null clears the output row's validator, because the output row takes no
				// part in this case.
				this.outputModel.setSelection((ValidationChecker) null);

			}
		} else { // operationMode is COMPARE (not MERGE)

			// Set the validators of the left and output fields
			this.leftModel
					.setSelection(SubsystemValidators.noWriteCheckChecker);
			this.outputModel.setSelection((ValidationChecker) null);

		}
		updateStartButton();
	}

	/**
	 * Builds the first set of command sources from the preferences; a source
	 * is only created when it is enabled.
	 */
	static ItemTriple readFirstSourceSpecs() {
		// Slot positions are kept: a disabled slot stays null instead of shifting later entries
		// down. For example, if only slot 3 is enabled, the result is (null, null, third).
		ItemRef first = null;
		ItemRef second = null;
		ItemRef third = null;
		SimDiffPreferences prefs = SimDiffPreferences.getInstance();
		if (prefs.blUseSetupScriptBase.getValue().booleanValue()) {
			if (prefs.blUseFileSetupScriptBase.getValue().booleanValue()) {
				// When "from file" is set, the string is a path to a command file. Otherwise it is
				// the command text itself.
				first = new ItemRef(ItemKind.File, prefs.blMatlabScriptFileBase.getValue());
			} else {
				first = new ItemRef(ItemKind.Commands, prefs.blMatlabScriptBase.getValue());
			}
		}
		if (prefs.blUseSetupScriptLeft.getValue().booleanValue()) {
			if (prefs.blUseFileSetupScriptTarget.getValue().booleanValue()) {
				second = new ItemRef(ItemKind.File, prefs.blMatlabScriptFileLeft.getValue());
			} else {
				second = new ItemRef(ItemKind.Commands, prefs.blMatlabScriptLeft.getValue());
			}
		}
		if (prefs.blUseSetupScriptRight.getValue().booleanValue()) {
			if (prefs.blUseFileSetupScriptContrib.getValue().booleanValue()) {
				third = new ItemRef(ItemKind.File, prefs.blMatlabScriptFileRight.getValue());
			} else {
				third = new ItemRef(ItemKind.Commands, prefs.blMatlabScriptRight.getValue());
			}
		}
		return new ItemTriple(first, second, third);
	}

	/**
	 * Builds the second set of command sources from the preferences; a source
	 * is only created when it is enabled.
	 */
	static ItemTriple readSecondSourceSpecs() {
		// This mirrors readFirstSourceSpecs but reads the workspace setup preference keys.
		// Disabled slots stay null in their positions.
		ItemRef first = null;
		ItemRef second = null;
		ItemRef third = null;
		SimDiffPreferences prefs = SimDiffPreferences.getInstance();
		if (((Boolean) prefs.wdUseSetupScriptBase.getValue()).booleanValue()) {
			if (((Boolean) prefs.wdUseFileSetupScriptBase.getValue()).booleanValue()) {
				first = new ItemRef(ItemKind.File, (String) prefs.wdMatlabScriptFileBase.getValue());
			} else {
				first = new ItemRef(ItemKind.Commands, (String) prefs.wdMatlabScriptBase.getValue());
			}
		}
		if (((Boolean) prefs.wdUseSetupScriptLeft.getValue()).booleanValue()) {
			if (((Boolean) prefs.wdUseFileSetupScriptTarget.getValue()).booleanValue()) {
				second = new ItemRef(ItemKind.File, (String) prefs.wdMatlabScriptFileLeft.getValue());
			} else {
				second = new ItemRef(ItemKind.Commands, (String) prefs.wdMatlabScriptLeft.getValue());
			}
		}
		if (((Boolean) prefs.wdUseSetupScriptRight.getValue()).booleanValue()) {
			if (((Boolean) prefs.wdUseFileSetupScriptContrib.getValue()).booleanValue()) {
				third = new ItemRef(ItemKind.File, (String) prefs.wdMatlabScriptFileRight.getValue());
			} else {
				third = new ItemRef(ItemKind.Commands, (String) prefs.wdMatlabScriptRight.getValue());
			}
		}
		return new ItemTriple(first, second, third);
	}

	/**
	 * Creates the separate JTextField/Buttons for left, right and base paths as
	 * well as the corresponding labels.
	 */
	private JPanel createModelFilesPanel() {
		// Layout components in a multiline container
		JLabel label;
		// The rows are added in a fixed order: left, right, base. modelRows keeps that same order.
		JPanel container = new JPanel(new GridBagLayout());

		// Left model panel.
		this.leftModel = new SubsystemField(MergeSide2.Left);
		this.leftModel.addDocumentListener2(this.documentListener);
		// The base row gets no drop listener and no document listener, so dropping a file or
		// typing in it does not update the start button through this path.
		this.leftModel.setDropListener(modelListener);
		this.leftModel.setSelection(SubsystemValidators.noWriteCheckChecker);
		label = new JLabel(LocalizedMessages
				.getMessage(MessageKey.lbl_model_target));
		addModelRow(container, this.leftModel, label,
				LocalizedMessages
				.getMessage(MessageKey.tooltip_textfield_left_desc),
				this.leftFilePath);
		this.modelRows.add(this.leftModel);
		this.rowsByModel.put(MergeSide2.Left, this.leftModel);
		this.labelHelper.highlightTree(this.leftModel.getPathField(),
				MergeSide2.Left);
		this.labelHelper.highlightOnHover(label, MergeSide2.Left);

		// Right model panel.
		this.rightModel = new SubsystemField(MergeSide2.Right);
		this.rightModel.addDocumentListener2(this.documentListener);
		this.rightModel.setDropListener(modelListener);
		this.rightModel.setSelection(SubsystemValidators.noWriteCheckChecker);
		label = new JLabel(LocalizedMessages
				.getMessage(MessageKey.lbl_model_contrib));
		addModelRow(container, this.rightModel, label,
				LocalizedMessages
				.getMessage(MessageKey.tooltip_textfield_right_desc),
				this.rightFilePath);
		this.modelRows.add(this.rightModel);
		this.rowsByModel.put(MergeSide2.Right, this.rightModel);
		this.labelHelper.highlightTree(this.rightModel.getPathField(),
				MergeSide2.Right);
		this.labelHelper.highlightOnHover(label, MergeSide2.Right);

		// Add the 'swap' action to both the left and right panels
		SwapAction listener = new SwapAction(this);
		JButton butt = new JButton(IconLoader.loadIcon("swap.png"));
		butt.addActionListener(listener);
		butt.setToolTipText(LocalizedMessages
				.getMessage(MessageKey.tooltip_swap_models));
		this.leftModel.getToolBar().add(butt);
		butt = new JButton(IconLoader.loadIcon("swap.png"));
		butt.addActionListener(listener);
		butt.setToolTipText(LocalizedMessages
				.getMessage(MessageKey.tooltip_swap_models));
		this.rightModel.getToolBar().add(butt);

		// Base panel
		String baseHint = LocalizedMessages
				.getMessage(MessageKey.hint_base_textfield);
		this.baseModel = new SubsystemField(MergeSide2.Base, baseHint);
		this.baseModel.addDocumentListener2(this.documentListener);
		this.baseModel.setSelection(SubsystemValidators.noWriteCheckChecker);
		label = new JLabel(LocalizedMessages
				.getMessage(MessageKey.lbl_model_base));
		addModelRow(container, this.baseModel, label,
				LocalizedMessages
				.getMessage(MessageKey.tooltip_textfield_base_desc),
				this.baseFilePath);
		
		this.modelRows.add(this.baseModel);
		this.rowsByModel.put(MergeSide2.Base, this.baseModel);
		this.labelHelper.highlightOnHover(this.baseModel
				.getPathField().getTextField(), MergeSide2.Base);
		this.labelHelper.highlightOnHover(label, MergeSide2.Base);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weighty = 1.0;
		// The weighty=1.0 strut soaks up extra vertical space, so the rows stay packed at the top.
		container.add(Box.createVerticalStrut(0), gbc);
		return container;
	}

	/**
	 * Get a Label formatted for use as a number in sequential procedure list
	 */
	JLabel createStepNumberLabel(String numString) {
		JLabel stepNo = new JLabel(numString);
		IconLoader.setFontFamily(stepNo, "Arial");
		IconLoader.setFontStyle(stepNo, Font.BOLD | Font.ITALIC);
		IconLoader.setFontSize(stepNo, 28);
		// The dark blue-grey colour (0, 57, 90) keeps step numbers from competing with the step
		// content.
		stepNo.setForeground(new Color(0, 57, 90)); // faded
		return stepNo;
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		// The preferred width is pinned to 800 whatever the content. The guide pane's extra width
		// comes only from the minimum size set in the constructor.
		d.width = 800;
		return d;
	}

	protected JPanel createStepsPanel() {
		JPanel stepsPanel = new JPanel(new BorderLayout());
		stepsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// Overall panel with Steps in sequence
		JPanel pane = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		pane.add(Box.createVerticalStrut(15), gbc); // top margin
		// A 40 px strut sits in the step-number column, so the later content columns start after
		// it.
		pane.add(Box.createHorizontalStrut(40), new GridBagConstraints()); // left
		// margin
		// add horizontal glue
		gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		pane.add(Box.createHorizontalGlue(), gbc);

		// STEP 1 ==================================
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTH;
		pane.add(createStepNumberLabel("1"), gbc);

		LabeledPanel modePanel = new LabeledPanel(this);
		modePanel.label.setText(LocalizedMessages.getMessage(MessageKey.startmerge_lbl_step_select_mode));
		modePanel.content.setLayout(
			new GridLayout(0, 1)
		);

		// add comparison operation mode to step 1
		this.comparisonButton = new JRadioButton(
				LocalizedMessages.getMessage(
						MessageKey.operation_mode_comparison));
		this.comparisonButton.setToolTipText(
				LocalizedMessages.getMessage(MessageKey.tooltip_operation_mode_comparison));
		modePanel.content.add(comparisonButton);
		
		// add merge operation to step 1
		this.mergeButton = new JRadioButton(LocalizedMessages
				.getMessage(MessageKey.operation_mode_merge));
		this.mergeButton.setToolTipText(
				LocalizedMessages.getMessage(MessageKey.tooltip_operation_mode_merge));
		modePanel.content.add(this.mergeButton);
		
		// add comparison and merge buttons to the same group
		ButtonGroup operationModeButtons = new ButtonGroup();
		
		// Merging requires the team edition... 
		if(this.teamEdition) {
			operationModeButtons.add(this.mergeButton);
		}else{
			mergeButton.setEnabled(false);
			mergeButton.setText(LocalizedMessages.getMessage(
					MessageKey.operation_mode_merge) + " " +
					LocalizedMessages.formatMessage2(
						MessageKey.requires_edition, ProductVariant.TEAM.getLabel()));
		}
		operationModeButtons.add(this.comparisonButton);
		
		// select comparison by default
		this.comparisonButton.setSelected(true);
				
		gbc = new GridBagConstraints(); // reset
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(12, 0, 0, 0);
		pane.add(modePanel, gbc);

		gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		pane.add(Box.createVerticalStrut(8), gbc);

		// STEP 2 ==================================
		gbc = new GridBagConstraints(); // reset
		gbc.anchor = GridBagConstraints.NORTH;
		pane.add(createStepNumberLabel("2"), gbc);

		LabeledPanel catPanel = new LabeledPanel(this);
		catPanel.label.setText(LocalizedMessages.getMessage(MessageKey.startmerge_lbl_step_select_files));
		catPanel.content.setLayout(new GridBagLayout());
		catPanel.content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		// add model files panel to step2
		JPanel modelFilesPanel  = createModelFilesPanel();
		GridBagConstraints panelConstraints = new GridBagConstraints();
		panelConstraints.fill = GridBagConstraints.BOTH;
		panelConstraints.gridx = 0;
		panelConstraints.gridy = 0;
		panelConstraints.weightx = 1.0;
		catPanel.content.add(modelFilesPanel, panelConstraints);
		this.imageLabel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 2));
		this.labelHelper.repaintHighlight();
		GridBagConstraints labelConstraints = new GridBagConstraints();
		labelConstraints.gridx = 1;
		labelConstraints.gridy = 0;
		labelConstraints.anchor = GridBagConstraints.NORTHEAST;
		labelConstraints.fill = GridBagConstraints.NONE;
		labelConstraints.gridheight = 2;
		labelConstraints.insets.bottom = 1;
		catPanel.content.add(this.imageLabel, labelConstraints);
		
		// add mode panels to the files panel
		JPanel modesPanels = new JPanel(new GridBagLayout());
		// Every mode panel takes the same grid cell (0,0). They overlap, and only the visible one
		// is shown.
		for(OperationType operationMode : OperationType.values()){
			JPanel modePanel1 = (JPanel)this.modePanels.get(operationMode);
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.weightx = 1.0;
			modesPanels.add(modePanel1, constraints);
		}
		
		GridBagConstraints modePanelsConstraints = new GridBagConstraints();
		modePanelsConstraints.fill = GridBagConstraints.HORIZONTAL;
		modePanelsConstraints.gridx = 0;
		modePanelsConstraints.gridy = 1;
		modePanelsConstraints.weightx = 1.0;
		modePanelsConstraints.insets = new Insets(12, 0, 0, 0);
		catPanel.content.add(modesPanels, modePanelsConstraints );
		
		// initialize preferred panels
		((JPanel)this.modePanels.get(OperationType.MERGE)).setVisible(false);
		((JPanel)this.modePanels.get(OperationType.COMPARISON)).setVisible(true);
		
		MergeModeAction mergeModeAction = new MergeModeAction(this);
		this.mergeButton.addActionListener(mergeModeAction);
		this.comparisonButton.addActionListener(mergeModeAction);
		
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(12, 0, 0, 0);
		pane.add(catPanel, gbc);

		// STEP 3 ==================================
		gbc = new GridBagConstraints(); // new reset
		gbc.anchor = GridBagConstraints.NORTH;
		pane.add(createStepNumberLabel("3"), gbc);

		// stepLabel is passed as the panel's label, so updateForOperationMode can later retitle
		// step 3 through the same label.
		LabeledPanel finalPanel = new LabeledPanel(this, stepLabel, new JPanel(new GridBagLayout()));
		// The label starts with the comparison text, replacing the merge text stepLabel was built
		// with, to match the initial mode.
		finalPanel.label.setText(LocalizedMessages.getMessage(MessageKey.startmerge_lbl_step_begin_comparison));
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(this.startButton);
		
		// accept models dropped on the dialog
		DropHandler dropHandler = new DropHandler();
		// Makes the whole dialog a drop target that forwards dropped files to the same handler the
		// left and right rows use.
		dropHandler.install(this);
		dropHandler.setDragListener(modelListener);
		
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		finalPanel.content.add(toolBar, gbc);
		gbc = new GridBagConstraints(); // new reset
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		finalPanel.content.add(Box.createHorizontalGlue(), gbc);
		
		gbc = new GridBagConstraints(); // new reset
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(12, 0, 0, 0);
		pane.add(finalPanel, gbc);
		gbc = new GridBagConstraints(); // new reset
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weighty = 1.0;
		pane.add(Box.createVerticalStrut(16), gbc); // bottom margin

		stepsPanel.add(pane, BorderLayout.CENTER);
		Dimension d = stepsPanel.getPreferredSize();
		// 50 px of extra height leaves room for validation messages that may appear under the
		// rows.
		stepsPanel.setPreferredSize(new Dimension(d.width, d.height + 50));

		return stepsPanel;
	}

	/**
	 * Creates the help scroll pane the appears on the left. The help pane is
	 * loaded with an HTML doc.
	 */
	protected JScrollPane createHelpScrollPane() {
		JScrollPane pane = new JScrollPane(helpPane);
		pane.setBorder(BorderFactory.createEmptyBorder());
		pane.setPreferredSize(new Dimension(350, 500));
		
		// custom toggle
		pane.setVisible(((Boolean) SimDiffPreferences.getInstance().showStartGuide.getValue()).booleanValue());
		SimDiffPreferences.getInstance().showStartGuide.addListener(
			new PaneToggleListener(this, pane)
		);
		return pane;
	}

	/**
	 * Updates the operation mode of the dialog based on the selected
	 * operation
	 */
	protected void updateForOperationMode(OperationType operationMode) {
		switch(operationMode){
			case COMPARISON:
				this.stepLabel.setText(LocalizedMessages.getMessage(MessageKey.startmerge_lbl_step_begin_comparison));
				this.startButton.setToolTipText(LocalizedMessages.getMessage(MessageKey.start_merge_dlg_start_button_compare_tooltip));
				this.setTitle(LocalizedMessages.formatMessage2(MessageKey.start_merge_dlg_compare_title, SimMergeUtils.getProductVersion()));
				break;
			case MERGE:
				this.stepLabel.setText(LocalizedMessages.getMessage(MessageKey.startmerge_lbl_step_begin_merge));
				this.startButton.setToolTipText(LocalizedMessages.getMessage(MessageKey.start_merge_dlg_start_button_tooltip));
				this.setTitle(LocalizedMessages.formatMessage2(MessageKey.start_merge_dlg_title, SimMergeUtils.getProductVersion()));
				break;
		}
	}

	/**
	 * Test the models and update the state of the Merge button.
	 */
	final void updateStartButton() {
		startButton.setEnabled(areModelsValid());
	}

	/**
	 * Determine if all the models are valid.
	 */
	private boolean areModelsValid() {
		// Base is only required when its path is non-empty. Output is only required in merge mode
		// when "other model file" is selected.
		ArrayList models = new ArrayList(4);
		models.add(this.leftModel);
		models.add(this.rightModel);		
		if (hasBaseModel()) {
			models.add(this.baseModel);
		}
		if (this.operationMode == OperationType.MERGE) {
			if (otherModelFileButton.isSelected()) {
				models.add(this.outputModel);
			}
		}
		Iterator iter = models.iterator();
		while (iter.hasNext()){
			AbstractFileSelector next = (AbstractFileSelector)iter.next();
			ValidationResult model = next.getSelectedModel();
			// A row with no selected model counts as invalid, so empty required fields keep the
			// start button disabled.
			if (model == null || !model.isValid()){
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks for presence (or lack of) a Base model text string.
	 * 
	 * @return boolean <code>true</code> if the Base field is user-set,
	 *         <code>false</code> otherwise.
	 */
	final boolean hasBaseModel() {
		return !this.getFilePath(MergeSide2.Base).equals("");
	}

	/**
	 * This reads the overview.html page appropriate to the locale from the docs
	 * folder in the installation.
	 */
	void loadHelpPage() {
		// Help files are read from docs/mergemode under the install directory. When loading fails,
		// the pane is cleared instead of showing an error.
		File base = new File(SimMerge.getInstallDir(), "docs" + File.separator
				+ "mergemode");
		File doc = getHelpFile(base, LocalizedMessages.getDefaultLocale());
		try {
			helpPane.setPage(doc.toURI().toURL());
		} catch (Exception ex) {
			LOG.warn("Unable to load HTML Help page; clearing panel");
			helpPane.setText(null);
		}
	}

	/**
	 * Returns the provided HTML help file to load based on the Locale language.
	 * All files will be named starting with 'overview' followed by a
	 * locale-dependent string, separated with '_'. English will have no string
	 * and fallback to the default form (ENGLISH = Locale.ENGLISH.getLanguage()
	 * == 'en').
	 * 
	 * @param parentDir
	 *            The parent folder in which to check.
	 * @param locale
	 *            The current, default locale.
	 */
	File getHelpFile(File parentDir, Locale locale) {
		if (parentDir == null)
			throw new IllegalArgumentException("parentDir cannot be null");
		if (locale == null)
			throw new IllegalArgumentException("locale cannot be null");

		// Just can't deal with "default" Locale language.
		if (!locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
			// For example, German gives "overview_de.html".
			String filename = "overview_" + locale.getLanguage() + ".html";
			File doc = new File(parentDir, filename);
			if (doc.isFile()) {
				return doc;
			}
			LOG.warn("'" + filename
					+ "' doesn't exist; using 'overview.html' instead");
		}
		return new File(parentDir, "overview.html");
	}

	/**
	 * Adds a model row (label, path field, tool bar and message label) to the
	 * given container, which uses a <code>GridBagLayout</code>.
	 * 
	 * @param container
	 *            the container where row controls should be added
	 * @param row
	 *            the row to add
	 * @param label
	 *            the row's label, or <code>null</code> for none
	 * @param text
	 *            the tooltip text to be generated for the row
	 * @param keepFilePath
	 *            if not <code>null</code> and a label is given, used as the
	 *            tooltip instead of <code>text</code>
	 */
	public void addModelRow(JPanel container, AbstractFileSelector row, JLabel label,
			String text, String keepFilePath) {
		if (label != null) {

			// The given file path is used as the tooltip, but only on rows that have a label. The
			// path field then gets the same tooltip.
			if (keepFilePath != null) {

				text = keepFilePath;
			}
			label.setToolTipText(text);
			GridBagConstraints labelConstraints = new GridBagConstraints();
			labelConstraints.anchor = GridBagConstraints.WEST;
			container.add(label, labelConstraints);
		}

		TextFieldPanel pathField = row.getPathField();
		pathField.setToolTipText(text);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		container.add(pathField, gbc);

		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// REMAINDER on the toolbar ends the grid row, so the message label below starts a new line
		// under the path field.
		container.add(row.getToolBar(), gbc);

		// This glue fills the label column, so the message label lines up under the path field.
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		container.add(Box.createGlue(), gbc);

		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		container.add(row.getMessageLabel(), gbc);

		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		container.add(Box.createGlue(), gbc);
	}

	@Override
	public void dispose() {
		// Closing the window ends the whole process with status 0, so this frame must be the
		// application's last window.
		setVisible(false);
		SimMergeUtils.exitProgram(0);
	}
	public void selectMergeMode() {
		// doClick runs the registered listeners, so mode changes go through the same path as user
		// clicks.
		this.mergeButton.doClick();
	}
	public void selectComparisonMode() {
		this.comparisonButton.doClick();
	}
	public void selectOtherModelFile() {
		this.otherModelFileButton.doClick();
	}
	final void clearSubsystemCache() {
		SubsystemCache.clearCache();
	}
}
