/*
 * Copies model blocks and annotations into a helper system named by the prefix, each under a
 * freshly generated name. Both methods draw from one counter that starts at 1, so copies are named
 * S1, S2 and so on in call order across both kinds. Each copy is made by a MATLAB helper call
 * whose error result is checked before the result is built.
 */
package jaltalio;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Provides support for copying Simulink elements in an internal Simulink system.
 */
public class ElementCopier{ 
  private static final Logger logger = Logger.getLogger(ElementCopier.class);
  
  private final String blockPrefix;  
  private int counter;
  
  public ElementCopier(String blockPrefix) {
    this.blockPrefix = blockPrefix;
    this.counter = 1;
  }
  
  public boolean exists(MatlabEngine engine) {
    return engine.hasBlock(blockPrefix);
  }
  
  private String nextName() {
    return "S" + counter++;
  }
  
  public String copyBlock(ModelNode container, BlockNode2 block, MatlabEngine engine) {
    // source qualified name
    ElementPath elementPath = ModelSimulinkUtil.resolveBlockEOFromBlock(container, block);
    String srcPath = ModelSimulinkUtil.toQuotedEOPath(elementPath);
    // destination qualified name
    String blockName = nextName();    
    logger.info("Src Block: " + srcPath);
    // call Simulink
    String[] params = new String[]{ srcPath, 
      MatlabStrings.quote(blockPrefix), MatlabStrings.quote(blockName) };
    engine.callFunction(ResponseFields.errorFields, 
      "sm_create_block_copy", params);
    SimulinkModelUtil.checkResult(engine, "sm_create_block_copy");
    // Quoted path of the copy inside its new container, with each '/' in the block name doubled.
    // For example, prefix P, block "a/b" and the second copy give P/S2/a//b.
    String result = ModelSimulinkUtil.quoteString(blockPrefix + '/' + blockName + 
      '/' + elementPath.getName().replaceAll("/", "//"));
    // handle library links
    if ("Library".equalsIgnoreCase(container.getSectionName())) {
      if (engine.getParam(srcPath, "LinkStatus", 
        block.getCharset()).equals("none")) 
      {
        engine.setParam(result, "LinkStatus", "'none'", 
          block.getCharset());
      }
    }
    // call helper function to set param
    String failedParams = PortParams.computeForBlocks(engine, result, 
      block.getPortItems());
    // Port parameters that could not be set are only logged, and the copy is still returned.
    if (!failedParams.isEmpty()) {            
      logger.warn("Some port parameters could not be set in block copy: " + failedParams);
    }
    return result; 
  }   
  
  public String[] copyAnnotation(ModelNode container, AnnotationNode annotation, 
    MatlabEngine engine)
  {
    // source qualified name
    ElementPath annotationPath = ModelSimulinkUtil.resolvePathEO(container, annotation);
    String parent = ModelSimulinkUtil.formatEOPath(annotationPath.getParent());
    String annotationVariable = ModelSimulinkUtil.toMatlabStringLiteral(
      annotationPath.getName());
    String text = annotation.getNameEntry().getValue().asString();
    // destination qualified name
    String act_annotation_name = nextName();    
    logger.info("Src Annotation: " + annotationPath);
    // call Simulink
    String[] params = new String[]{ parent, annotationVariable, text, 
      MatlabStrings.quote(blockPrefix), MatlabStrings.quote(act_annotation_name) };
    engine.callFunction(ResponseFields.errorFields, 
      "sm_create_annotation_copy", params);
    SimulinkModelUtil.checkResult(engine, "sm_create_annotation_copy");
    // Returns three strings: the prefix, the generated name and the original annotation name.
    ArrayList list = new ArrayList();
    list.add(blockPrefix);
    list.add(act_annotation_name);
    list.add(annotationPath.getName());
    return (String[])list.toArray(new String[list.size()]);
  }
}
