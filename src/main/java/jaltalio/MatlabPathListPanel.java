/*
 * Swing panel that lists installations in a sortable table backed by ReleaseTableModel, with a
 * combo for the default installation and auto-detect, add, remove and refresh buttons. Three model
 * listeners tie it together: every table change is forwarded to the registered ChangeListeners,
 * recolors the auto-detect button and rebuilds the combo from the current rows. Add and refresh
 * both go through runJob, which probes rows with AddMatlabPathsJob on a new thread behind a
 * progress dialog. Remove and refresh stay disabled until a selection listener enables them.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.module.platform.Platform;
import com.garravik.product.simmerge.gui.swing.dialogs.ProgressDialog;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.log4j.Logger;

public class MatlabPathListPanel extends JPanel {

	static final Logger LOG = Logger.getLogger(MatlabPathListPanel.class);

	/**
	 * Shared with the action and listener classes, which read and replace its rows.
	 */
	final ReleaseTableModel matlabModel;
	JButton autoDetectButton;
	/**
	 * The button's look-and-feel color captured before it is painted red, restored once a row is
	 * checked.
	 */
	Color defaultButtonColor;

	/**
	 * Holds the localized automatic-choice string first, followed by every installation row.
	 */
	private JComboBox installCombo;

	/**
	 * Notified synchronously, in registration order, by fireChangeEvent.
	 */
	private List changeListeners = new ArrayList();
	final JTable table;

	public MatlabPathListPanel() {
		super(new GridBagLayout());

		JLabel headerLabel = new JLabel(
				LocalizedMessages.getMessage(MessageKey.lbl_mi_tbl_header));

		matlabModel = new ReleaseTableModel();
		matlabModel.addTableModelListener(new ModelChangeForwarder(this));

		table = createTable(matlabModel);
		JScrollPane scroller = new JScrollPane(table);
		// A small preferred size; the weights and BOTH fill given to the scroller below let it
		// grow with the panel.
		scroller.setPreferredSize(new Dimension(50, 100));
		// Makes the empty viewport area match the table, which together with
		// setFillsViewportHeight avoids a differently colored gap under the rows.
		table.getParent().setBackground(table.getBackground());

		matlabModel.addTableModelListener(new AutoDetectColorUpdater(this));

		this.autoDetectButton = new JButton(
				LocalizedMessages.getMessage(MessageKey.btn_mi_tbl_autodetect));
		this.autoDetectButton
				.setToolTipText(LocalizedMessages.getMessage(MessageKey.prefgroup_matlab_autodetect_btn));

		// Captured before painting the button red, so the updater can restore the original color
		// later.
		this.defaultButtonColor = this.autoDetectButton.getBackground();
		this.autoDetectButton.setBackground(Color.RED);
		this.autoDetectButton.addActionListener(new AutoDetectAction(this));
		if (Platform.isAutoDetectDisabled()) {
			this.autoDetectButton.setVisible(false);
		}

		this.installCombo = new JComboBox();
		installCombo
				.setToolTipText(LocalizedMessages.getMessage(MessageKey.matlab_default_install_tooltip));
		// wrap the combo's default renderer
		ListCellRenderer inner = installCombo.getRenderer();
		ListCellRenderer wrapped = new WrappedListCellRenderer(inner);
		installCombo.setRenderer(wrapped);

		// The combo is still empty and not editable here, so JComboBox keeps its selection
		// unchanged; the default installation actually takes effect when rebuildComboModel first
		// fills an empty model.
		installCombo.setSelectedItem(MatlabInstallations.getInstance()
				.getDefaultInstall());
		installCombo.addActionListener (new ChangeFiringAction (this));
		matlabModel.addTableModelListener(new ComboRebuildListener(this));

		final JButton addButton = new JButton(
				LocalizedMessages.getMessage(ComponentMessages.btn_add));
		addButton
				.setToolTipText(LocalizedMessages.getMessage(MessageKey.prefgroup_matlab_add_btn));
		addButton.addActionListener(new AddInstallAction(this));

		final JButton removeButton = new JButton(
				LocalizedMessages.getMessage(ComponentMessages.btn_remove));
		removeButton
				.setToolTipText(LocalizedMessages.getMessage(MessageKey.prefgroup_matlab_remove_btn));
		// Both row-specific buttons start disabled because no row is selected yet.
		removeButton.setEnabled(false);
		removeButton.addActionListener(new RemoveInstallAction(this));

		final JButton refreshButton = new JButton(
				LocalizedMessages.getMessage(ComponentMessages.btn_refresh));
		refreshButton
				.setToolTipText(LocalizedMessages.getMessage(MessageKey.prefgroup_matlab_refresh_btn));
		refreshButton.setEnabled(false);
		refreshButton.addActionListener(new RefreshInstallAction(this));

		table.getSelectionModel().addListSelectionListener(
				new RowSelectionButtonsListener(this, refreshButton,
						removeButton));

		GridBagConstraints c = new GridBagConstraints();
		// The header label takes a row of its own; REMAINDER ends each grid row.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.SOUTHWEST;
		add(headerLabel, c);

		c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		add(scroller, c);

		final JLabel comboLabel = new JLabel(
				LocalizedMessages.getMessage(MessageKey.matlab_default_install_label));
		comboLabel.setToolTipText(LocalizedMessages.getMessage(MessageKey.matlab_default_install_tooltip));

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		add(comboLabel, c);

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		add(installCombo, c);

		// A 24-pixel strut with weightx 1 absorbs extra width, pushing the buttons to the right
		// edge.
		c = new GridBagConstraints();
		c.weightx = 1.0;
		add(Box.createHorizontalStrut(24), c);

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHEAST;
		add(autoDetectButton, c);

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHEAST;
		add(addButton, c);

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHEAST;
		add(removeButton, c);

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHEAST;
		// The refresh button ends the control row, so any warning label starts a new row.
		c.gridwidth = GridBagConstraints.REMAINDER;
		add(refreshButton, c);

		// Adds a warning row only when the version registry reports it is unavailable.
		if (!VersionRegistry.getInstance().isAvailable()) {
			JLabel missingLabel = new JLabel();
			missingLabel.setIcon(IconLoader.loadIcon("ma_warn.png"));
			missingLabel.setText(LocalizedMessages.getMessage(MessageKey.lbl_mi_tbl_unused_config_warning));
			c = new GridBagConstraints();
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.anchor = GridBagConstraints.SOUTHWEST;
			add(missingLabel, c);
		}
	}

	/**
	 * Does nothing for an empty index array. Otherwise the job runs on its own thread while the
	 * dialog, set to close on completion or cancel, is shown. A failure recorded by the task is
	 * only logged, not shown to the user.
	 */
	final void runJob (int [] indices, List items) {
		if (indices.length > 0) {
		    final ObservableTask task = new AddMatlabPathsJob(this, indices, items);
		    final Window parent = SwingUtilities.getWindowAncestor(this);
		    final ProgressDialog dialog = new ProgressDialog (parent, LocalizedMessages.getMessage(ComponentMessages.btn_refresh), true);

		    dialog.getController().setCloseOnComplete(true);
		    dialog.getController().setCloseOnCancel(true);
		    dialog.setTask(task);
			IconLoader.setDialogIcon (dialog);

		    final Thread thread = new Thread (task);
		    thread.start();
		    dialog.setVisible (true);

		    final Throwable failure = task.getFailure();
		    if (failure != null) {
		    	LOG.warn("Exception while running job", failure);
		    }
		}
	}

	private static void configureColumns(JTable table) {
		// Widths 63, 108, 280 and 60 total 511 pixels; with auto-resize off they are kept, and the
		// scroller scrolls horizontally when the view is narrower.
		table.getColumnModel().getColumn(0).setPreferredWidth(63);
		table.getColumnModel().getColumn(1).setPreferredWidth(108);
		table.getColumnModel().getColumn(2).setPreferredWidth(280);
		table.getColumnModel().getColumn(3).setPreferredWidth(60);
	}

	public List getInstalls() {
		return matlabModel.getRows();
	}

	public void setInstalls(final List list) {
		matlabModel.setRows(list);
	}

	/**
	 * Returns null when the automatic-choice string or nothing is selected, otherwise the chosen
	 * installation.
	 */
	public ToolInstallation getSelectedInstall() {
		final Object selected = installCombo.getSelectedItem();

		if (selected instanceof ToolInstallation) {
			return (ToolInstallation) selected;
		}
		return null;
	}

	final void fireChangeEvent() {
		final ChangeEvent e = new ChangeEvent(this);

		for (final Iterator iter = changeListeners.iterator(); iter.hasNext();) {
			final ChangeListener listener = (ChangeListener) iter.next();
			listener.stateChanged(e);
		}
	}

	/**
	 * Replaces the combo model with the automatic choice followed by all rows, keeping the prior
	 * selection. Only on the first build, when the old model is null or empty, the stored default
	 * installation (if any) wins instead. A null selection falls back to the automatic choice. For
	 * example, a first build with default X selects X, and later rebuilds keep whatever was
	 * selected before.
	 */
	final void rebuildComboModel() {
		boolean populate = false;
		// first we need to clear out the current items, but we also want
		// to keep the same selection if it exists.
		final ComboBoxModel model = installCombo.getModel();
		if (model == null || model.getSize() == 0) {
			populate = true;
		}
		final List items = new ArrayList();
		items.add(LocalizedMessages.getMessage(MessageKey.matlab_default_install_automatic_choice));
		items.addAll(getInstalls());
		// Read before setModel because the new model does not carry over the old selection.
		Object selection = installCombo.getSelectedItem();
		final DefaultComboBoxModel newModel = new DefaultComboBoxModel(items
				.toArray());
		installCombo.setModel(newModel);
		if (populate) {
			final ToolInstallation def = MatlabInstallations.getInstance()
					.getDefaultInstall();
			if (def != null) {
				selection = def;
			}
		}
		if (selection == null) {
			selection = LocalizedMessages.getMessage(MessageKey.matlab_default_install_automatic_choice);
		}
		newModel.setSelectedItem(selection);
	}

	public void addChangeListener(final ChangeListener listener) {
		// Listeners are not deduplicated; adding one twice makes it run twice per event.
		changeListeners.add(listener);
	}

	static JTable createTable(final TableModel model) {
		final JTable table = new JTable(model);
		table.setFillsViewportHeight(true);
		// Column reordering is off, so view column indices stay equal to model indices, which
		// configureColumns, the renderers and the color updater's column 3 rely on.
		table.getTableHeader().setReorderingAllowed(false);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		configureColumns(table);

		TableColumnModel tcm = table.getColumnModel();
		tcm.getColumn(2).setCellRenderer(new ToStringCellRenderer());
		tcm.getColumn(1).setCellRenderer(new ToStringCellRenderer());
		tcm.getColumn(3).setCellRenderer(new BooleanCellRenderer());
		// Column 0 shows names, columns 1 and 2 use toString text, and column 3 shows the Boolean
		// flag.
		tcm.getColumn(0).setCellRenderer(new NameCellRenderer());

		final TableCellRenderer headerRenderer = table.getTableHeader()
				.getDefaultRenderer();
		table.getTableHeader().setDefaultRenderer(
				new WrappedTableCellRenderer(headerRenderer));

		final TableRowSorter sorter = new TableRowSorter(model);
		// Columns 0 and 1 sort with reversed comparators, so the first click on those headers
		// shows entries and versions in reverse comparator order; the other columns use natural
		// ordering.
		sorter.setComparator(0, new ReversedComparator(
				new ReleaseEntryComparator()));
		sorter.setComparator(1, new ReversedComparator(
				new VersionComparator()));
		// let other columns be sorted with their natural order.
		table.setRowSorter(sorter);

		return table;
	}
}
