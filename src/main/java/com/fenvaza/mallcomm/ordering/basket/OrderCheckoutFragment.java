/*
 * Runs checkout for the basket that localId selects, with a list of a payment-method picker, the
 * basket summary and a pay button. It then drives ordering and payment in sequence. Pressing pay
 * creates an order from the basket's pending message, checks that the order's dispatch type is
 * open, and creates a payment from the order reference and the chosen method's token. It then
 * hands the client secret to the payment session. The session listener reports the picked method
 * and the payment outcome. A paid result rebuilds the list as a confirmation of the reloaded
 * order, and a failure stores an error that blocks checkout until another method is picked.
 */
package com.fenvaza.mallcomm.ordering.basket;

import android.content.Intent;
import android.os.Bundle;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.BaseActivity;
import com.fenvaza.mallcomm.Helpers.DeveloperMode;
import com.fenvaza.mallcomm.Helpers.NavigationManager;
import com.fenvaza.mallcomm.Helpers.SegueType;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.ordering.BasketRepository;
import com.fenvaza.mallcomm.ordering.OrderApi;
import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.features.ordering.core.models.basket.Basket;
import com.fenvaza.mallcomm.features.ordering.core.models.checkout.Checkout;
import com.fenvaza.mallcomm.features.ordering.core.models.checkout.DeliveryAddress;
import com.fenvaza.mallcomm.features.ordering.core.models.checkout.DeliveryType;
import com.fenvaza.mallcomm.dispatch.DispatchOptions;
import com.fenvaza.mallcomm.ordering.status.MessageModel;
import com.fenvaza.mallcomm.features.ordering.food.model.status.PaymentRequest;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodCheckoutGoToPayItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodCheckoutPaymentCompleteItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodOrderConfirmBackToMenuItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodOrderConfirmSuccessItem;
import com.fenvaza.mallcomm.ordering2.OrderSummaryViewModel;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodCheckoutPaymentOptionItem;
import com.fenvaza.mallcomm.features.ordering.payments.PaymentApi;
import com.fenvaza.mallcomm.feed.adapter.ListBuilder;
import com.fenvaza.mallcomm.feed.adapter.ItemViewFactory;
import com.fenvaza.mallcomm.fragment.BaseFragment;
import com.fenvaza.mallcomm.lists.core.ItemAdapter;
import com.fenvaza.mallcomm.lists.core.ItemListBackground;
import com.fenvaza.mallcomm.integrations.IntegrationManager;
import com.fenvaza.mallcomm.integrations.payment.PaymentListener;
import com.fenvaza.mallcomm.integrations.payment.PaymentMethod;
import com.fenvaza.mallcomm.integrations.payment.PaymentSession;
import com.fenvaza.mallcomm.integrations.payment.Tracker;
import com.fenvaza.mallcomm.items.lists.ItemDetailsFragment;

public class OrderCheckoutFragment extends ItemDetailsFragment {
	private final ItemViewFactory adapter = new ItemViewFactory();

	/**
	 * Null until BasketRepository has loaded the basket for localId; reloadItems fills it in on
	 * its first pass.
	 */
	private OrderingContext orderingContext;
	private int localId;

	/**
	 * Created the first time the payment picker opens and reused after that; it also receives this
	 * fragment's activity results.
	 */
	private PaymentSession paymentSession;
	/**
	 * Replaced on every reloadItems; its selected value holds the chosen payment method, whose
	 * token pays for the order.
	 */
	private FoodCheckoutPaymentOptionItem paymentSelection;

	/**
	 * Set by showError and cleared when a new method is picked; while set, canCheckout shows it
	 * and refuses.
	 */
	private String errorMessage = null;
	/**
	 * Holds the basket's pending message until order creation succeeds, then the server's
	 * response, whose order id and reference are used later.
	 */
	private MessageModel checkoutOrder;
	/**
	 * Non-null while a created payment is being confirmed by the session; onPaymentResult clears
	 * it.
	 */
	private PaymentRequest paymentRequest;
	/**
	 * True while order creation, the dispatch check or payment creation is outstanding, so
	 * repeated taps on pay are ignored.
	 */
	private boolean placingOrder = false;

	public OrderCheckoutFragment() {
		super(new ItemListBackground(-1), "FOOD_ORDER_CHECKOUT_PAY");
	}

	/**
	 * Gate for both placing the order and starting payment; shows a toast explaining each refusal.
	 * A stored error message blocks checkout until another payment method is chosen.
	 */
	private boolean canCheckout() {
		if (orderingContext == null) {
			return false;
		}

		if (errorMessage != null) {
			orderingContext.showToast(errorMessage);
			return false;
		}

		if (paymentRequest != null) {
			orderingContext.showErrorToast(MallcommApplication.getStringResource(R.string.ordering_checkout_payment_please_wait));
			return false;
		}

		// A session must exist and be ready, and a method must be picked in the option item.
		if (paymentSession == null || !paymentSession.isReady() || paymentSelection == null || paymentSelection.getSelected().getValue() == null) {
			orderingContext.showErrorToast(MallcommApplication.getStringResource(R.string.ordering_payment_option_please_select));
			return false;
		}

		return true;
	}

	private void hideProgress() {
		final BaseActivity activity = getHostActivity();
		if (activity != null)
			activity.dismissProgress();
	}

	/**
	 * localId goes in under "localid" and loadArguments reads it back to choose which basket to
	 * load.
	 */
	public static OrderCheckoutFragment newInstance(String navigationBarTitle, final int localId) {
		OrderCheckoutFragment fragment = new OrderCheckoutFragment();
		Bundle args = BaseFragment.createArguments(null, navigationBarTitle);
		args.putInt("localid", localId);
		fragment.setArguments(args);
		return fragment;
	}

	private void showPaymentMethods() {
		// The session is built only once; later calls go straight to show().
		if (paymentSession == null && orderingContext != null) {
			MallcommApplication.logWarning("selectPaymentMethod", "session == null && orderingContext != null");
			final Tracker payments = IntegrationManager.getInstance().getTracker();
			if (payments != null) {
				MallcommApplication.logWarning("selectPaymentMethod", "payments != null");
				final Checkout checkout = orderingContext.getBasket().getOrder().getCheckout();
				// Only a delivery order passes its address to the session; every other dispatch
				// type passes null.
				DeliveryAddress deliveryAddress = (checkout.getDeliveryType() == DeliveryType.delivery) ? checkout.getDelivery().getAddress() : null;
				if (orderingContext != null) {
					paymentSession = payments.createSession(this, new PaymentListener() {
						@Override
						public void onPaymentMethodSelected(PaymentMethod method) {
							// A new method is a new attempt: the last payment's error no longer holds.
							errorMessage = null;
							if (paymentSelection != null)
								paymentSelection.getSelected().setValue(method);
						}

						@Override
						public void onPaymentResult(String reference, boolean paid) {
							// Clearing the in-flight request first lets canCheckout accept a new
							// attempt after an unpaid result.
							paymentRequest = null;
							if (paid) {
								hideProgress();
								showPaidOrder();
							} else {
								showError(MallcommApplication.getStringResource(R.string.ordering_payment_not_completed));
							}
						}
					}, deliveryAddress);
				}
			}
		}

		if (paymentSession != null) {
			MallcommApplication.reportIssue("selectPaymentMethod", "showPaymentMethodSelection");
			paymentSession.show();
		}
	}

	/**
	 * The message is kept, so canCheckout keeps refusing checkout until onPaymentMethodSelected
	 * clears it.
	 */
	private void showError(final String message) {
		errorMessage = message;
		hideProgress();

		if (orderingContext != null)
			orderingContext.showToast(errorMessage);
	}

	private void placeOrder() {
		// placingOrder drops a second tap while the first order request is still outstanding.
		if (placingOrder || !canCheckout()) {
			return;
		}

		if (orderingContext != null) {
			final Basket basket = orderingContext.getBasket();
			// With no pending message nothing is sent and placingOrder stays false.
			checkoutOrder = basket.getPendingMessage();

			if (checkoutOrder != null) {
				placingOrder = true;
				OrderApi.BasketLoader.createOrder(orderingContext, basket, checkoutOrder).enqueue(loaded -> {
					if (loaded.isSuccess() && loaded.getValue() != null) {
						basket.setPendingMessage(checkoutOrder);

						final MessageModel response = loaded.getValue();
						// From here checkoutOrder is the created order, so showPaidOrder reloads
						// it by its order id.
						checkoutOrder = response;

						startPayment(response);
					} else {
						// Reset on failure so the user can press pay again.
						placingOrder = false;
						orderingContext.showToast(loaded.getDisplayMessage());
					}
				});
			}
		}
	}

	/** The paid order as the ordering API now has it: its confirmation, payment and summary. */
	private void showPaidOrder() {
		// The summary keeps the paid basket; the store's next order starts from a new one.
		final Basket paid = orderingContext.getBasket();
		orderingContext.detachBasket();
		OrderApi.BasketLoader.loadOrder(orderingContext, checkoutOrder.getOrderId()).enqueue(loaded -> {
			// If the reload fails, the confirmation falls back to the response from order
			// creation.
			final MessageModel order = loaded.isSuccess() && loaded.getValue() != null ? loaded.getValue() : checkoutOrder;
			final ListBuilder builder = new ListBuilder(this, this.adapter);
			builder.begin();
			builder.add(new FoodOrderConfirmSuccessItem(order));
			builder.add(new FoodCheckoutPaymentCompleteItem(order));
			builder.add(new OrderSummaryViewModel(orderingContext, order, paid));
			builder.add(new FoodOrderConfirmBackToMenuItem(orderingContext));
			builder.end();
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The session was handed this fragment in createSession and pay, so it gets the results
		// routed back here.
		if (paymentSession != null) {
			paymentSession.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void showProgress() {
		final BaseActivity activity = getHostActivity();
		if (activity != null)
			activity.showProgress();
	}

	private void startPayment(final MessageModel response) {
		// Cleared before canCheckout so that method's checks decide. It is set again while the
		// dispatch check runs.
		placingOrder = false;
		if (!canCheckout())
			return;

		if (orderingContext == null || paymentSession == null)
			return;

		if (paymentSelection == null || paymentSelection.getSelected().getValue() == null)
			return;

		// The dispatch type is read from the created order's basket, not from the local one.
		final DispatchOptions.DispatchType type = response.getOrder().getBasket().getDispatch().getOptions().getSelected();
		placingOrder = true;
		orderingContext.ensureDispatchOpen(type, ok -> {
			// If the dispatch is not open, placingOrder turns false and no payment is created.
			placingOrder = ok;
			if (ok) {
				orderingContext.showSuccessToast(MallcommApplication.getStringResource(R.string.ordering_checkout_payment_processing));

				showProgress();

				final String token = paymentSelection.getSelected().getValue().getToken();
				// The payment is tied to the created order's reference and paid with the token of
				// the method picked at this moment.
				PaymentApi.INSTANCE.createPayment("foodordering", response.getReference(), token).enqueue(loadedPayment -> {
					placingOrder = false;
					if (loadedPayment.isSuccess() && loadedPayment.getValue() != null) {
						paymentRequest = loadedPayment.getValue();
						// With developer mode on, the session title shows the centre address
						// instead of its name.
						final String title = DeveloperMode.getInstance().isEnabled() ? orderingContext.getCentreAddress() : orderingContext.getCentreName();
						paymentSession.pay(this, title, paymentRequest.getClientSecret(), paymentRequest.getReference());
					} else {
						showError(loadedPayment.getDisplayMessage());
					}
				});
			}
		});
	}

	@Override
	public void loadArguments(Bundle arguments) {
		super.loadArguments(arguments);
		setListItem(SegueType.app_ordering.buildListItem(null));

		this.localId = arguments.getInt("localid");
	}

	@Override
	protected ItemAdapter createListConfig() {
		return this.adapter;
	}

	@Override
	public void onStart() {
		super.onStart();

		// An empty basket triggers NavigationManager.onFragmentAttached here and again in
		// reloadItems.
		if (orderingContext != null && orderingContext.getBasket().getCount() == 0)
			NavigationManager.getInstance().onFragmentAttached(this);
	}


	@Override
	public void reloadItems() {
		showLoading();
		if (orderingContext == null) {
			// The first pass only loads the context and then calls itself. The second pass finds
			// the context set and builds the list.
			BasketRepository.getInstance().load(localId, context -> {
				orderingContext = context;
				reloadItems();
			});
			return;
		}

		if (orderingContext.getBasket().getCount() == 0)
			NavigationManager.getInstance().onFragmentAttached(this);

		// Replaces the previous option item, so canCheckout and startPayment read the selection
		// from this new one.
		paymentSelection = new FoodCheckoutPaymentOptionItem(orderingContext, this::showPaymentMethods);

		final ListBuilder builder = new ListBuilder(this, this.adapter);
		builder.begin();
		builder.add(paymentSelection);
		// No order is passed yet, unlike showPaidOrder, which passes the reloaded order and the
		// detached basket.
		builder.add(new OrderSummaryViewModel(orderingContext, null, orderingContext.getBasket()));
		builder.add(new FoodCheckoutGoToPayItem(orderingContext, this::placeOrder));
		builder.end();

		hideLoading();
	}

	@Override
	public String getCacheKey() {
		return "FOOD_ORDER_CHECKOUT_PAY/" + this.localId;
	}
}
