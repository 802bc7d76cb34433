/*
 * Checked exception that carries only a message string.
 */
package jaltalio;

public class DiffException extends Exception
{
    public DiffException( final String message)
    {
        super( message);
    }
}
