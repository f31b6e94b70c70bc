package unnamed;

/** What a layout node is kept under in a draw delegate's layout cache: the block it lays out. */
public interface LayoutKey {
}
