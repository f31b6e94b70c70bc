package unnamed;

/**
 * How a slide is to be drawn (editor state and caret), handed to the slide's render call.
 */
public class RenderOptions {
}
