package breadcrumbs;

/**
 * Handed to BreadcrumbListener.onRegistrationFailed when a breadcrumbs handler can't be registered.
 */
public class RegistrationFailure {
}
