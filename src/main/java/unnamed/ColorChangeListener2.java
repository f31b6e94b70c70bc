/*
 * Receives border colours as red, green and blue, first previewed, then applied.
 */
package unnamed;

public interface ColorChangeListener2
{
    public void onBorderPreview(int red, int green, int blue);
    public void onBorderApply(int red, int green, int blue);
}
