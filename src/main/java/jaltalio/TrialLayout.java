/*
 * Layout for type code 1; five fields of 79 bits plus the type.
 */
package jaltalio;

class TrialLayout extends FieldLayout
{
  public TrialLayout()
  {
    super(1);
    addField("serialNumber", 24);
    addField("productId", 7);
    addField("months", 16);
    addField("days", 16);
    addField("expirationDays", 16);
  }
}
