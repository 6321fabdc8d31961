package esac.archive.cfa.cl.ui.controller;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.UIConfig;

/**
 * The look settings of the archive client: the framework's colour scheme and postcard sizes.
 */
public class UICfaConfig extends UIConfig {

    /** The single configuration, usable from field initialisers. */
    public static final UICfaConfig INSTANCE = new UICfaConfig();

    private UICfaConfig() {
    }
}
