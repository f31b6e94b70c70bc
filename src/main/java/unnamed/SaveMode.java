/*
 * Reads the static DeviceFeatures.hasRestrictionsOnRename flag on each call, with nothing cached
 * here.
 */
package unnamed;

/**
 * Which save path the document menu takes: MenuItemAction's copy to local storage (false) or a
 * SaveHandler that asks for a name (true, builds with restricted renaming).
 */
public class SaveMode {

    public static boolean useSaveHandler() {
        return DeviceFeatures.hasRestrictionsOnRename;
    }
}
