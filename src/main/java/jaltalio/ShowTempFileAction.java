/*
 * Reveals the temporary model file of a ModelFileSelector in the system file manager when the temp
 * button is pressed. The path is read from the selector at click time, so it reflects the latest
 * setTempFilePath call.
 */
package jaltalio;

import com.garravik.module.util.OsUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class ShowTempFileAction implements ActionListener {
    final ModelFileSelector owner;
    final TempModelFileField tempField;
    
    
    ShowTempFileAction(TempModelFileField f, ModelFileSelector owner) {
    	tempField = f;
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    	ModelFileSelector.log2.info("About to open temp file: " + tempField.owner.tempFilePath);
        openInFileManager(tempField.owner.tempFilePath);
    }
    
    private void openInFileManager(String f) {
        try {
            // Any non-Linux system gets the command that selects the file, while Linux tries a
            // chain of commands.
            if (!OsUtil.isLinux()) {
                Runtime.getRuntime().exec(new String[]{"explorer", "/select,",f});
            } else {
                String shortPath = new File(f).getParent();
                //If nautilus does not exist or some error, try konqueror, if not xdg-open
                try{
                    Runtime.getRuntime().exec(new String[]{"nautilus",f});
                }catch(Exception e){
                    ModelFileSelector.log2.warn("Tried nautilus but did not work.",e);
                    try{
                        Runtime.getRuntime().exec(new String[]{"konqueror","--select",f});
                    }catch(Exception e1){
                        ModelFileSelector.log2.warn("Tried konqueror but did not work.",e1);
                        Runtime.getRuntime().exec(new String[]{"xdg-open",shortPath});
                    }
                }

            }
        } catch(Exception e) {
            ModelFileSelector.log2.error("",e);
            UserMessage.error(LocalizedMessages.getMessage(MessageKey.msg_dlg_cannot_show_file_in_file_manager));
        }
    }
}
