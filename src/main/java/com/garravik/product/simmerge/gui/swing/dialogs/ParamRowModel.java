/*
 * Table model for mask parameter rows: it passes the owning MaskParamsDialog and the parsed Matrix
 * to ParamTableModel and overrides localize so fixed mask keys show as localized header text. The
 * owner is also kept in its own field.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import jaltalio.LocalizedMessages;
import jaltalio.Matrix;

public class ParamRowModel extends ParamTableModel
{
  final MaskParamsDialog owner;

  public ParamRowModel(MaskParamsDialog owner, Matrix table) {
    super(owner, table);
    this.owner = owner;
  }

  /**
   * Example: "Name" gives the maskparam_variable text and "Visible" gives maskparam_show_param,
   * while an unknown key such as "Foo" is returned unchanged.
   */
  @Override
  protected String localize(String key) {
      return
      key.equals("Order") ? LocalizedMessages.getMessage(MessageKey.maskparam_order) :
      key.equals("Prompt") ? LocalizedMessages.getMessage(MessageKey.maskparam_prompt) :
      key.equals("Name") ? LocalizedMessages.getMessage(MessageKey.maskparam_variable) :
      key.equals("Value") ? LocalizedMessages.getMessage(MessageKey.maskparam_value) :
      key.equals("Type") ? LocalizedMessages.getMessage(MessageKey.maskparam_type) :
      key.equals("Evaluate") ? LocalizedMessages.getMessage(MessageKey.maskparam_evaluate) :
      key.equals("Tunable") ? LocalizedMessages.getMessage(MessageKey.maskparam_tunable) :

      key.equals("TabName") ? LocalizedMessages.getMessage(MessageKey.maskparam_tabname) :
      key.equals("Enabled") ? LocalizedMessages.getMessage(MessageKey.maskparam_enable) :
      key.equals("Visible") ? LocalizedMessages.getMessage(MessageKey.maskparam_show_param) :
      key.equals("Callback") ? LocalizedMessages.getMessage(MessageKey.maskparam_callback) :
      key.equals("ToolTip") ? LocalizedMessages.getMessage(MessageKey.maskparam_tooltip) :

      key.equals("NeverSave") ? LocalizedMessages.getMessage(MessageKey.maskparam_neversave) :
      key.equals("Internal") ? LocalizedMessages.getMessage(MessageKey.maskparam_internal) :
      key.equals("ReadOnly") ? LocalizedMessages.getMessage(MessageKey.maskparam_readonly) :
      key;
  }
}
