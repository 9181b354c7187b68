package libs.mjn.prettydialog;

/**
 * Stand-in for the PrettyDialog library's button callback (the library is not served here).
 */
public interface PrettyDialogCallback {
    void onClick();
}
