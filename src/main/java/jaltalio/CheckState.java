package jaltalio;

public enum CheckState {
   SELECTED, INDETERMINATE, DESELECTED;
   
   /**
    * Combines multiple states into a single resultant state.  If the states do not match,
    * the indeterminate state is returned.  If both objects passed are null, then null is returned.<br />
    * <br />
    * Note: null is a distinct state than the CheckState values.  For example, CheckState.combine(CheckState.DESELECTED, null) is CheckState.DESELECTED.  
    * 
    * @param state1 The first check state.
    * @param state2 The second check state.
    * @return The result, which is combination of the two states.  If both objects are null, null is returned.  null is not a state within the context of this method.
    * 
    * @see CheckState
    */
   public static CheckState combine( CheckState state1, CheckState state2)
   {
      // A null state defers to the other one, so combine(null, x) is x.
      if (state1 == null)
         return state2;
      if (state2 == null)
         return state1;
      if (state1 == state2)
         return state1;
      return INDETERMINATE;
   }
   
   public static CheckState fromBoolean(final boolean selected)
   {
      return selected ? SELECTED : DESELECTED;
   }
}
