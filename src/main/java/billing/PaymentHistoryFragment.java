package billing;

/**
 * The payment history tab: the same portal page as bill details, at its own URL.
 */
public class PaymentHistoryFragment extends BillDetailsFragment {

    public PaymentHistoryFragment() {
        super("https://www.broadband-portal.example/m-payment-history");
    }
}
