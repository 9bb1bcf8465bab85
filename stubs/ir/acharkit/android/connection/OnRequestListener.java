// Stand-in for the AcharKit request listener: the answer's body, or why the request failed.
package ir.acharkit.android.connection;

public interface OnRequestListener {
    void success(String response);

    void error(String reason);
}
