package unnamed;

/** A color of an image and how many pixels use it. */
public class ColorCount {
    private final int id;
    private final int color;
    private int count;

    public ColorCount(int id, int color) {
        this.id = id;
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public int getCount() {
        return count;
    }

    public void increment() {
        count++;
    }
}
