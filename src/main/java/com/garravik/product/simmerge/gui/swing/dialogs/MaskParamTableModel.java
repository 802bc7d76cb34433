/*
 * Supplies table headers for mask parameter columns by turning known raw column keys into
 * localized messages.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import jaltalio.LocalizedMessages;
import com.garravik.product.simmerge.l10n.messages.MessageKey;
import jaltalio.Matrix;

public class MaskParamTableModel extends ParamTableModel
{
    /**
     * Kept as the concrete dialog type, while the base class stores the same object as a
     * DualTableDialog.
     */
    final MaskParamsDialog2 owner;
    
    public MaskParamTableModel(MaskParamsDialog2 owner, Matrix table)
    {
        super(owner, table);
        this.owner = owner;
    }
    
    @Override
    protected String localize(String key)
    {
        // Each known key is compared in turn by exact, case-sensitive equals and mapped to its
        // message. A key matching none of the listed names, such as Foo, is returned unchanged as
        // its own header. A null key would throw, since equals is called on it.
        String local =  key.equals("Order") ? LocalizedMessages.getMessage(MessageKey.maskparam_order) :                        
                        key.equals("MaskPromptString") ? LocalizedMessages.getMessage(MessageKey.maskparam_prompt) :
                        key.equals("MaskVariables") ? LocalizedMessages.getMessage(MessageKey.maskparam_variable) :
                        key.equals("MaskValueString") ? LocalizedMessages.getMessage(MessageKey.maskparam_value) :
                        key.equals("MaskStyleString") ? LocalizedMessages.getMessage(MessageKey.maskparam_type) :
                        key.equals("Evaluate") ? LocalizedMessages.getMessage(MessageKey.maskparam_evaluate) :
                        key.equals("MaskTunableValueString") ? LocalizedMessages.getMessage(MessageKey.maskparam_tunable) :
                        key.equals("MaskTabNameString") ? LocalizedMessages.getMessage(MessageKey.maskparam_tabname) :
                        key.equals("MaskEnableString") ? LocalizedMessages.getMessage(MessageKey.maskparam_enable) :
                        key.equals("MaskVisibilityString") ? LocalizedMessages.getMessage(MessageKey.maskparam_show_param) :
                        key.equals("MaskCallbackString") ? LocalizedMessages.getMessage(MessageKey.maskparam_callback) :
                        key.equals("MaskToolTipString") ? LocalizedMessages.getMessage(MessageKey.maskparam_tooltip) :
                        key.equals("MaskVarAliasString") ? LocalizedMessages.getMessage(MessageKey.maskparam_varalias) : key;
        
        return local;
    }
    
}
