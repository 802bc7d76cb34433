/*
 * Lays out a header panel with a bold title, an optional leading icon beside non-editable text,
 * and an optional trailing icon. The setters that override DialogHeader update these components
 * directly, and each icon label is hidden whenever its icon is null.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;

import jaltalio.TextUndoSupport;

public class MessagePanel extends DialogHeader {
	
	protected final JLabel titleLabel;
	protected final JLabel iconLabel;
	protected final JLabel endIconLabel;
	protected final JTextPane textPane;

    public MessagePanel() {
        this.titleLabel = new JLabel();
        this.iconLabel = new JLabel();
        this.endIconLabel = new JLabel();
        this.textPane = new JTextPane();
        // The title sits above a row of leading icon and text in the center, and the end icon sits
        // at the east edge, with 4-pixel gaps.
        setLayout( new BorderLayout( 4, 4 ) );
        
        final JPanel middlePanel = new JPanel( new BorderLayout( 4, 4 ) );
        middlePanel.setOpaque( false );
        
        final JPanel bottomPanel = new JPanel( new BorderLayout( 4, 4 ) );
        bottomPanel.setOpaque( false );
        bottomPanel.setBorder( BorderFactory.createEmptyBorder( 0, 8, 0, 0 ) );
        bottomPanel.add( this.iconLabel, BorderLayout.WEST );
        bottomPanel.add( this.textPane, BorderLayout.CENTER );
        
        middlePanel.add( this.titleLabel, BorderLayout.NORTH );
        middlePanel.add( bottomPanel, BorderLayout.CENTER );
        
        add( middlePanel, BorderLayout.CENTER );
        add( this.endIconLabel, BorderLayout.EAST );

        this.titleLabel.setFont( this.titleLabel.getFont().deriveFont( Font.BOLD, 12.0f ) );

        // Non-opaque so the panel background shows through; it is not editable but keeps a text
        // cursor and has undo support attached.
        this.textPane.setOpaque( false );
        this.textPane.setEditable( false );
        TextUndoSupport.forComponent( this.textPane );
        this.textPane.setCursor( Cursor.getPredefinedCursor( Cursor.TEXT_CURSOR ) );

        // Called with nulls so both icon labels start out hidden.
        setDetail( (Icon) null, (String) null );
        setEndIcon( (Icon) null );
    }//constructor

    @Override
    public void setTitle(String title) {
        this.titleLabel.setText( title );
    }//setTitle

    @Override
	public void setDetail( Icon icon, String html ) {
        this.iconLabel.setIcon( icon );
        this.iconLabel.setVisible( icon != null );
        this.textPane.setText( html );
        this.textPane.setSize( 0, 0 );
    }//setDetail

    @Override
    public void setEndIcon( Icon i ) {
        this.endIconLabel.setIcon( i );
        this.endIconLabel.setVisible( i != null );
    }//setEndIcon
}//class
