package unnamed;

/** A color as one int 0xAARRGGBB. */
public class ArgbColor {
    private final int argb;

    public ArgbColor(int argb) {
        this.argb = argb;
    }

    /** The color's red, green and blue with the alpha given. */
    public ArgbColor(int alpha, int rgb) {
        this((alpha & 0xff) << 24 | (rgb & 0xffffff));
    }

    public ArgbColor(int alpha, int red, int green, int blue) {
        this((alpha & 0xff) << 24 | (red & 0xff) << 16 | (green & 0xff) << 8 | (blue & 0xff));
    }

    public int getArgb() {
        return argb;
    }

    public int getAlpha() {
        return argb >>> 24;
    }

    /** The distance of the two colors in red-green-blue space (alpha left out). */
    public double distanceTo(ArgbColor other) {
        int dr = (argb >> 16 & 0xff) - (other.argb >> 16 & 0xff);
        int dg = (argb >> 8 & 0xff) - (other.argb >> 8 & 0xff);
        int db = (argb & 0xff) - (other.argb & 0xff);
        return Math.sqrt(dr * dr + dg * dg + db * db);
    }

    @Override
    public String toString() {
        return Integer.toHexString(argb);
    }
}
