package app.ui.viewfinder;

/** Resource IDs used by the viewfinder. */
public final class ViewfinderIds {
  /**
   * Literal IDs must match the compiled resource table; they're consecutive.
   */
  public static final int viewfinder_border = 2131034476;
  public static final int viewfinder_laser  = 2131034477;
  public static final int viewfinder_mask   = 2131034478;
}
