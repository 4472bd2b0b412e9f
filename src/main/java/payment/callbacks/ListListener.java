/*
 * Callbacks for a loaded list of AddressSummary items or for a single one, each with a success
 * flag.
 */
package payment.callbacks;

import app.customer.account2.AddressSummary;

import java.util.List;

public interface ListListener {

    public void onListLoaded(boolean success, List<AddressSummary> addressList);

    public void onItemLoaded(boolean success, AddressSummary address);
}
