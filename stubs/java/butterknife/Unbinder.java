// Stand-in for the ButterKnife runtime (an Android library served only as an AAR): Unbinder.
package butterknife;

public interface Unbinder {
    Unbinder EMPTY = () -> { };

    void unbind();
}
