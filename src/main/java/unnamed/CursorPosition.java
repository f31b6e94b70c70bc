package unnamed;

/**
 * Reads and sets a cursor position.
 */
public interface CursorPosition{

    /**
     * Returns the cursor position.
     * 
     * @return position of the cursor.
     */
    int getPosition();

    /**
     * Sets the cursor position.
     * 
     * @param position the new position
     */
    void setPosition(int position);
}
