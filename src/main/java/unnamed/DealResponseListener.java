package unnamed;

import com.elitecorelib.deal.pojo.PojoDeal;
import com.elitecorelib.deal.pojo.PojoDealAll;
import com.elitecorelib.deal.pojo.PojoDealTag;
import com.elitecorelib.deal.pojo.PojoDealVoucherResponse;
import com.elitecorelib.deal.pojo.PojoRedeemResponse;

import java.util.List;

/**
 * Receives the replies of the deal service (DealRequestTask) on the main thread. A null argument
 * means the request failed or the server refused it.
 */
public interface DealResponseListener {

	/**
	 * Each callback may receive null instead of a value, so every implementation checks its
	 * argument before reading it.
	 */
	void onDealTagsReceived(List<PojoDealTag> tagList);

	void onRedeemResponse(PojoRedeemResponse redeemResponse);

	void onDealsReceived(List<PojoDeal> dealList);

	void onAllDealsReceived(List<PojoDealAll> dealAllList);

	void onVouchersReceived(PojoDealVoucherResponse voucherResponse);
}
