/*
 * Checks that the subsystem path named in a FileSubsystemSpec exists in its model, appending codes
 * to the caller's list. Nothing is checked when the path is null or empty. The model must already
 * be in SubsystemCache: an uncached or null file, a load exception or a null model each add
 * SUBSYSTEM_MODEL_NOT_LOADED. Otherwise the path is split on "/" and walked one name at a time
 * from the model's top system, and SUBSYSTEM_NOT_FOUND is added at the first step with no match.
 */
package jaltalio;

import java.io.File;
import java.util.Collection;
import java.util.List;

class SubsystemResolver {
    
   final ModelChecker owner;
    
   SubsystemResolver(ModelChecker owner) {
       this.owner = owner;
   }

    void checkSubsystem(FileSubsystemSpec request, List results) {
        String subsystemPath = request.getSubsystem();
        if (subsystemPath != null && !subsystemPath.isEmpty()) {
            ModelNode rootSubsystem = null;
            File inModelFile = request.getFile();            
            // The cache test comes first, so validation only reads models that are already cached.
            if(inModelFile == null || !SubsystemCache.isCached(inModelFile)) {                
                results.add(ValidationCode.SUBSYSTEM_MODEL_NOT_LOADED);
                return;
            }
            try {
                rootSubsystem = SubsystemCache.load(request.getFile(), null);
            } catch (Exception ex) {
                ModelChecker.LOG.error("Cannot load model file to check subsystem '" + subsystemPath + "' (model file: '" +
                request.getFile() + "')", ex);                
                results.add(ValidationCode.SUBSYSTEM_MODEL_NOT_LOADED);
                return;
            }
            if(rootSubsystem == null) {
                ModelChecker.LOG.warn("Model is null. Subsystem checking will not be performed.");                
                results.add(ValidationCode.SUBSYSTEM_MODEL_NOT_LOADED);
                return;
            }
            // The top system is the root node's child that carries the root's own name, and the
            // walk starts there.
            Element2 root = findChild(rootSubsystem, rootSubsystem.getName());
            if (root != null) {
                // For example, "A/B" finds child A of the top system, then child B of A; if either
                // is absent, the walk stops with one SUBSYSTEM_NOT_FOUND.
                String[] path = subsystemPath.split("/");
                Element2 last = root;
                for (String e : path) {
                    last = this.findChild(last, e);
                    if (last == null) {
                        results.add(ValidationCode.SUBSYSTEM_NOT_FOUND);
                        return;
                    }
                }
            } else {
                results.add(ValidationCode.SUBSYSTEM_NOT_FOUND);
                return;
            }
        }
    }

    private Element2 findChild(Element2 subsystem, String name) {
        if (subsystem != null && name != null) {
            for (Element2 element : (Collection<Element2>) subsystem.getChildren()) {
                if ((this.isSystem(element) || this.isBlock(element)) &&
                    element.getName().replaceAll("[\\s\\n]", " ").equals(name)) {
                    // A matching subsystem block is replaced by its own child of the same name, so
                    // the walk continues inside the block; with no such child the result is null
                    // and the path fails.
                    if (this.isBlock(element)) {
                        element = this.findChild(element, name);
                    }
                    // The first child that matches is returned, and later children are not
                    // examined.
                    return element;
                }
            }
            return null;
        } else {
            return null;
        }
    }
    
    private boolean isSystem(Element2 element) {

        if (element.getKindName().equals("System") ||
            element.getKindName().equals("topSystem")) {
            return true;
        }
        return false;
    }

    private boolean isBlock(Element2 element) {

        if (element.getKindName().equals("Block")) {
            // Only Block elements that are subsystem blocks count, and the cast assumes the kind
            // "Block" always comes with a BlockNode2.
            return ModelSimulinkUtil.isSubSystemBlock((BlockNode2) element);
        }
        return false;
    }   
}
