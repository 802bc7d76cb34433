/*
 * Layout for type code 0; its nine fields total 92 bits, or 96 with the type.
 */
package jaltalio;

class StandardLayout extends FieldLayout
{
  public StandardLayout()
  {
    super(0);
    addField("serialNumber", 24);
    addField("isTrial", 1);
    addField("productId", 7);
    addField("majorVersion1", 6);
    addField("minorVersion1", 8);
    addField("majorVersion2", 6);
    addField("minorVersion2", 8);
    addField("expirationDays", 16);
    addField("maintenanceExpirationDays", 16);
  }
}
