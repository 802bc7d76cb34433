/*
 * Two icon sizes, each carrying a maximum pixel dimension: 100 for SMALL and 300 for LARGE.
 */
package jaltalio;

public enum IconSize
{
  SMALL(100),
  LARGE(300);
  int pixels;
  
  private IconSize(int pixels) 
  {
    this.pixels = pixels;
  }
}
