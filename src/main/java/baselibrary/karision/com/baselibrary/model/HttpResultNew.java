/*
 * Holds the fixed errcode and data of one reply, plus a public, mutable what tag that HttpUtils
 * sets so one listener can tell requests apart.
 */
package baselibrary.karision.com.baselibrary.model;

public class HttpResultNew implements IBaseModel {
    public int what;
    private final int errcode;
    private final Object data;

    public HttpResultNew(int what, int errcode, Object data) {
        this.what = what;
        this.errcode = errcode;
        this.data = data;
    }

    public int getErrcode() {
        return errcode;
    }

    public Object getData() {
        return data;
    }
}
