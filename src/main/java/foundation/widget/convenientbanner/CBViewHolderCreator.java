package foundation.widget.convenientbanner;

/** Makes a new page holder for each banner page the pager instantiates. */
public interface CBViewHolderCreator<H extends Holder> {
    H createHolder();
}
