/*
 * Reacts to a failed breadcrumb registration by logging a fixed message; the possibly null error
 * is ignored.
 */
package breadcrumbs;

import androidx.annotation.Nullable;

import logging.Logger;

public class BreadcrumbErrorHandler implements BreadcrumbListener{
    @Override
    public void onRegistrationFailed(@Nullable RegistrationFailure error) {
        Logger.getInstance().log("Could not register handler for breadcrumbs events.");
    }
}
