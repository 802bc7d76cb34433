/*
 * Names fixed part paths of a model package, each resolved once to a PackagePartName when the enum
 * is initialized.
 */
package jaltalio;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.PackagePartName;
import org.apache.poi.openxml4j.opc.PackagingURIHelper;

enum SimulinkPartName
{
    blockDiagram("/simulink/blockdiagram.xml"),
    bdDefaults("/simulink/bddefaults.xml");
    
    final PackagePartName partName;
    
    SimulinkPartName(String path)
    {
        try
        {
            this.partName = PackagingURIHelper.createPartName(path);
        }
        catch (InvalidFormatException ex)
        {
            // An invalid path makes initialization of the whole enum fail.
            throw new RuntimeException("Unexpected exception while initializing Mathworks PackagePartName: " + path, ex);
        }
    }
}
