package coldfusion.filter;

/** One step of a request's or a call's filter chain; next is the step it hands on to. */
public abstract class FusionFilter {
    protected FusionFilter next;

    protected FusionFilter(FusionFilter next) {
        this.next = next;
    }

    public abstract void invoke(FusionContext context) throws Throwable;
}
