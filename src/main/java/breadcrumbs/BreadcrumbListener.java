/*
 * Callback interface whose single method receives a RegistrationFailure for a failed registration.
 */
package breadcrumbs;

public interface BreadcrumbListener {
    void onRegistrationFailed(RegistrationFailure error);
}
