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
     * A colour scheme: a dark and a pale tone, and the two alternating "pyjamas" row colours.
     */
    public static class ColorsArchiveModel {

        private final Color dark;
        private final Color pale;
        private final Color pyjamas1;
        private final Color pyjamas2;

        public ColorsArchiveModel(Color dark, Color pale, Color pyjamas1, Color pyjamas2) {
            this.dark = dark;
            this.pale = pale;
            this.pyjamas1 = pyjamas1;
            this.pyjamas2 = pyjamas2;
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

        public Color getPyjamas2() {
            return pyjamas2;
        }
    }

    /** The default scheme: blues. */
    public static final ColorsArchiveModel DEFAULT_COLORS = new ColorsArchiveModel(
            new Color(0x1F, 0x3F, 0x7F), new Color(0xDD, 0xE6, 0xF4),
            new Color(0xEE, 0xF2, 0xFA), Color.WHITE);

    private ColorsArchiveModel colorsArchive = DEFAULT_COLORS;

    private Dimension smallPostcardDimension = new Dimension(200, 150);

    private Dimension bigPostcardDimension = new Dimension(800, 600);

    public ColorsArchiveModel getColorsArchive() {
        return colorsArchive;
    }

    public void setColorsArchive(ColorsArchiveModel colorsArchive) {
        this.colorsArchive = colorsArchive;
    }

    public Dimension getSmallPostcardDimension() {
        return smallPostcardDimension;
    }

    public void setSmallPostcardDimension(Dimension dimension) {
        this.smallPostcardDimension = dimension;
    }

    public Dimension getBigPostcardDimension() {
        return bigPostcardDimension;
    }

    public void setBigPostcardDimension(Dimension dimension) {
        this.bigPostcardDimension = dimension;
    }
}
