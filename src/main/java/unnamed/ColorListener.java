/*
 * Receives a colour as red, green and blue, as a preview and as the applied choice.
 */
package unnamed;

public interface ColorListener
{
    public void onColorPreview(int red, int green, int blue);
    public void onColorApply(int red, int green, int blue);
}
