/*
 * Stand-in for the UIConfig of the archive framework's UI skeleton: the application's look
 * settings (colour scheme and postcard sizes). The program's UICfaConfig extends it.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.controller;

import java.awt.Color;
import java.awt.Dimension;

/**
 * Colours and postcard dimensions shared by the views.
 */
public class UIConfig {

    /**
     * A colour scheme: a dark and a pale tone, and the "pyjamas" row colour.
     */
    public static class ColorsArchiveModel {

        private final Color dark;
        private final Color pale;
        private final Color pyjamas1;

        public ColorsArchiveModel(Color dark, Color pale, Color pyjamas1) {
            this.dark = dark;
            this.pale = pale;
            this.pyjamas1 = pyjamas1;
        }

        public Color getDark() {
            return dark;
        }

        public Color getPale() {
            return pale;
        }

        public Color getPyjamas1() {
            return pyjamas1;
        }
    }

    /** The default scheme: blues. */
    public static final ColorsArchiveModel DEFAULT_COLORS = new ColorsArchiveModel(
            new Color(0x1F, 0x3F, 0x7F), new Color(0xDD, 0xE6, 0xF4),
            new Color(0xEE, 0xF2, 0xFA));

    private ColorsArchiveModel colorsArchive = DEFAULT_COLORS;

    private Dimension smallPostcardDimension = new Dimension(200, 150);

    private Dimension bigPostcardDimension = new Dimension(800, 600);

    public ColorsArchiveModel getColorsArchive() {
        return colorsArchive;
    }

    public Dimension getSmallPostcardDimension() {
        return smallPostcardDimension;
    }

    public Dimension getBigPostcardDimension() {
        return bigPostcardDimension;
    }
}
