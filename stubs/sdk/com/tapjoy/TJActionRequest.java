// Stand-in for Tapjoy's TJActionRequest (purchase and reward requests from a placement).
package com.tapjoy;

public interface TJActionRequest {
    void completed();

    void cancelled();
}
