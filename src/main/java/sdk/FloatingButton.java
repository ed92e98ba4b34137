/*
 * Optional on-screen button that UserService shows or hides as users change.
 */
package sdk;

public interface FloatingButton {
    void show();

    void hide();

    void dismiss();

    void setOrientation(int orientation);
}
