// Stand-in for the Shopify Storefront Android SDK (com.shopify.buy3): the Storefront schema classes the app uses.
// Query builders record the selected fields and their arguments (answered by GraphClient from StandInShop);
// response objects hold only the selected fields, and reading one that was not selected throws.
package com.shopify.buy3;

import com.shopify.graphql.support.AbstractResponse;
import com.shopify.graphql.support.ID;
import com.shopify.graphql.support.Input;
import com.shopify.graphql.support.Node;

import org.joda.time.DateTime;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class Storefront {

    /**
     * In the library, the returned QueryRootQuery builds GraphQL query text as fields are chosen,
     * and its toString gives that text. This stub only records each choice as a Field entry with
     * its argument map and sub-selection. Its toString is the plain Object form, so the query
     * cannot be printed or sent as GraphQL.
     */
    public static QueryRootQuery query(Def<QueryRootQuery> d) { QueryRootQuery q = new QueryRootQuery(); d.define(q); return q; }

    public static MutationQuery mutation(Def<MutationQuery> d) { MutationQuery q = new MutationQuery(); d.define(q); return q; }

    /** A sub-selection or argument block, given as a lambda. */
    public interface Def<T> { void define(T t); }

    // ---------------------------------------------------------------- selection recording

    /** One selected field (name, arguments, sub-selection) or, when {@code on} is set, an inline fragment. */
    static final class Field {
        final String name, on; final Map<String, Object> args; final Sel<?> sub;
        Field(String name, String on, Map<String, Object> args, Sel<?> sub) { this.name = name; this.on = on; this.args = args; this.sub = sub; }
    }

    public static abstract class Sel<T extends Sel<T>> {
        final List<Field> fields = new ArrayList<>();
        @SuppressWarnings("unchecked") T add(Field f) { fields.add(f); return (T) this; }
        T f(String name) { return add(new Field(name, null, new HashMap<>(), null)); }
        <S extends Sel<S>> T f(String name, Map<String, Object> args, S sub, Def<S> d) { d.define(sub); return add(new Field(name, null, args, sub)); }
        <S extends Sel<S>> T f(String name, S sub, Def<S> d) { return f(name, new HashMap<>(), sub, d); }
        <S extends Sel<S>> T c(String name, Def<ConnectionArguments> a, S sub, Def<S> d) { ConnectionArguments ca = new ConnectionArguments(); a.define(ca); return f(name, ca.map, sub, d); }
        <S extends Sel<S>> T on(String type, S sub, Def<S> d) { d.define(sub); return add(new Field(null, type, null, sub)); }
    }

    static Map<String, Object> args(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Arguments of a connection field (first, after, reverse, query, sortKey...). */
    public static class ConnectionArguments {
        final Map<String, Object> map = new HashMap<>();
        ConnectionArguments put(String k, Object v) { map.put(k, v); return this; }
        public ConnectionArguments first(Integer v) { return put("first", v); }
        public ConnectionArguments after(String v) { return put("after", v); }
        public ConnectionArguments reverse(Boolean v) { return put("reverse", v); }
        public ConnectionArguments query(String v) { return put("query", v); }
        public ConnectionArguments sortKey(Enum<?> v) { return put("sortKey", v); }
    }

    public static class ConnectionQuery<T extends ConnectionQuery<T, N>, N extends Sel<N>> extends Sel<T> {
        private final Supplier<N> node;
        ConnectionQuery(Supplier<N> node) { this.node = node; }
        public T edges(Def<EdgeQuery<N>> d) { return f("edges", new EdgeQuery<>(node), d); }
        public T pageInfo(Def<PageInfoQuery> d) { return f("pageInfo", new PageInfoQuery(), d); }
    }

    public static class EdgeQuery<N extends Sel<N>> extends Sel<EdgeQuery<N>> {
        private final Supplier<N> node;
        EdgeQuery(Supplier<N> node) { this.node = node; }
        public EdgeQuery<N> cursor() { return f("cursor"); }
        public EdgeQuery<N> node(Def<N> d) { return f("node", node.get(), d); }
    }

    public static class PageInfoQuery extends Sel<PageInfoQuery> {
        public PageInfoQuery hasNextPage() { return f("hasNextPage"); }
    }

    public static class ProductConnectionQuery extends ConnectionQuery<ProductConnectionQuery, ProductQuery> { ProductConnectionQuery() { super(ProductQuery::new); } }
    public static class ProductVariantConnectionQuery extends ConnectionQuery<ProductVariantConnectionQuery, ProductVariantQuery> { ProductVariantConnectionQuery() { super(ProductVariantQuery::new); } }
    public static class ImageConnectionQuery extends ConnectionQuery<ImageConnectionQuery, ImageQuery> { ImageConnectionQuery() { super(ImageQuery::new); } }
    public static class CollectionConnectionQuery extends ConnectionQuery<CollectionConnectionQuery, CollectionQuery> { CollectionConnectionQuery() { super(CollectionQuery::new); } }
    public static class CheckoutLineItemConnectionQuery extends ConnectionQuery<CheckoutLineItemConnectionQuery, CheckoutLineItemQuery> { CheckoutLineItemConnectionQuery() { super(CheckoutLineItemQuery::new); } }
    public static class DiscountApplicationConnectionQuery extends ConnectionQuery<DiscountApplicationConnectionQuery, DiscountApplicationQuery> { DiscountApplicationConnectionQuery() { super(DiscountApplicationQuery::new); } }
    public static class MailingAddressConnectionQuery extends ConnectionQuery<MailingAddressConnectionQuery, MailingAddressQuery> { MailingAddressConnectionQuery() { super(MailingAddressQuery::new); } }
    public static class OrderConnectionQuery extends ConnectionQuery<OrderConnectionQuery, OrderQuery> { OrderConnectionQuery() { super(OrderQuery::new); } }
    public static class OrderLineItemConnectionQuery extends ConnectionQuery<OrderLineItemConnectionQuery, OrderLineItemQuery> { OrderLineItemConnectionQuery() { super(OrderLineItemQuery::new); } }

    public static class QueryRootQuery extends Sel<QueryRootQuery> {
        public QueryRootQuery shop(Def<ShopQuery> d) { return f("shop", new ShopQuery(), d); }
        public QueryRootQuery node(ID id, Def<NodeQuery> d) { return f("node", args("id", id), new NodeQuery(), d); }
        public QueryRootQuery nodes(List<ID> ids, Def<NodeQuery> d) { return f("nodes", args("ids", ids), new NodeQuery(), d); }
        public QueryRootQuery products(Def<ConnectionArguments> a, Def<ProductConnectionQuery> d) { return c("products", a, new ProductConnectionQuery(), d); }
        public QueryRootQuery collections(Def<ConnectionArguments> a, Def<CollectionConnectionQuery> d) { return c("collections", a, new CollectionConnectionQuery(), d); }
        public QueryRootQuery productByHandle(String handle, Def<ProductQuery> d) { return f("productByHandle", args("handle", handle), new ProductQuery(), d); }
        public QueryRootQuery collectionByHandle(String handle, Def<CollectionQuery> d) { return f("collectionByHandle", args("handle", handle), new CollectionQuery(), d); }
        public QueryRootQuery customer(String customerAccessToken, Def<CustomerQuery> d) { return f("customer", args("customerAccessToken", customerAccessToken), new CustomerQuery(), d); }
    }

    public static class NodeQuery extends Sel<NodeQuery> {
        public NodeQuery onProduct(Def<ProductQuery> d) { return on("Product", new ProductQuery(), d); }
        public NodeQuery onProductVariant(Def<ProductVariantQuery> d) { return on("ProductVariant", new ProductVariantQuery(), d); }
        public NodeQuery onCollection(Def<CollectionQuery> d) { return on("Collection", new CollectionQuery(), d); }
        public NodeQuery onCheckout(Def<CheckoutQuery> d) { return on("Checkout", new CheckoutQuery(), d); }
        public NodeQuery onPayment(Def<PaymentQuery> d) { return on("Payment", new PaymentQuery(), d); }
    }

    public static class MutationQuery extends Sel<MutationQuery> {
        private MutationQuery co(String name, Map<String, Object> a, Def<CheckoutPayloadQuery> d) { return f(name, a, new CheckoutPayloadQuery(), d); }
        private MutationQuery cu(String name, Map<String, Object> a, Def<CustomerPayloadQuery> d) { return f(name, a, new CustomerPayloadQuery(), d); }
        public MutationQuery checkoutCreate(CheckoutCreateInput input, Def<CheckoutPayloadQuery> d) { return co("checkoutCreate", args("input", input), d); }
        public MutationQuery checkoutLineItemsReplace(List<CheckoutLineItemInput> lineItems, ID checkoutId, Def<CheckoutPayloadQuery> d) { return co("checkoutLineItemsReplace", args("lineItems", lineItems, "checkoutId", checkoutId), d); }
        public MutationQuery checkoutEmailUpdateV2(ID checkoutId, String email, Def<CheckoutPayloadQuery> d) { return co("checkoutEmailUpdateV2", args("checkoutId", checkoutId, "email", email), d); }
        public MutationQuery checkoutShippingAddressUpdateV2(MailingAddressInput shippingAddress, ID checkoutId, Def<CheckoutPayloadQuery> d) { return co("checkoutShippingAddressUpdateV2", args("shippingAddress", shippingAddress, "checkoutId", checkoutId), d); }
        public MutationQuery checkoutShippingLineUpdate(ID checkoutId, String shippingRateHandle, Def<CheckoutPayloadQuery> d) { return co("checkoutShippingLineUpdate", args("checkoutId", checkoutId, "shippingRateHandle", shippingRateHandle), d); }
        public MutationQuery checkoutDiscountCodeApplyV2(String discountCode, ID checkoutId, Def<CheckoutPayloadQuery> d) { return co("checkoutDiscountCodeApplyV2", args("discountCode", discountCode, "checkoutId", checkoutId), d); }
        public MutationQuery checkoutGiftCardApply(String giftCardCode, ID checkoutId, Def<CheckoutPayloadQuery> d) { return co("checkoutGiftCardApply", args("giftCardCode", giftCardCode, "checkoutId", checkoutId), d); }
        public MutationQuery checkoutGiftCardsAppend(List<String> giftCardCodes, ID checkoutId, Def<CheckoutPayloadQuery> d) { return co("checkoutGiftCardsAppend", args("giftCardCodes", giftCardCodes, "checkoutId", checkoutId), d); }
        public MutationQuery checkoutAttributesUpdateV2(ID checkoutId, CheckoutAttributesUpdateV2Input input, Def<CheckoutPayloadQuery> d) { return co("checkoutAttributesUpdateV2", args("checkoutId", checkoutId, "input", input), d); }
        public MutationQuery checkoutCompleteWithCreditCardV2(ID checkoutId, CreditCardPaymentInputV2 payment, Def<CheckoutPayloadQuery> d) { return co("checkoutCompleteWithCreditCardV2", args("checkoutId", checkoutId, "payment", payment), d); }
        public MutationQuery checkoutCompleteWithTokenizedPaymentV2(ID checkoutId, TokenizedPaymentInputV2 payment, Def<CheckoutPayloadQuery> d) { return co("checkoutCompleteWithTokenizedPaymentV2", args("checkoutId", checkoutId, "payment", payment), d); }
        public MutationQuery checkoutCompleteFree(ID checkoutId, Def<CheckoutPayloadQuery> d) { return co("checkoutCompleteFree", args("checkoutId", checkoutId), d); }
        public MutationQuery customerCreate(CustomerCreateInput input, Def<CustomerPayloadQuery> d) { return cu("customerCreate", args("input", input), d); }
        public MutationQuery customerAccessTokenCreate(CustomerAccessTokenCreateInput input, Def<CustomerPayloadQuery> d) { return cu("customerAccessTokenCreate", args("input", input), d); }
        public MutationQuery customerRecover(String email, Def<CustomerPayloadQuery> d) { return cu("customerRecover", args("email", email), d); }
    }

    /** The payload of every checkout mutation. */
    public static class CheckoutPayloadQuery extends Sel<CheckoutPayloadQuery> {
        public CheckoutPayloadQuery checkout(Def<CheckoutQuery> d) { return f("checkout", new CheckoutQuery(), d); }
        public CheckoutPayloadQuery checkoutUserErrors(Def<CheckoutUserErrorQuery> d) { return f("checkoutUserErrors", new CheckoutUserErrorQuery(), d); }
        public CheckoutPayloadQuery userErrors(Def<UserErrorQuery> d) { return f("userErrors", new UserErrorQuery(), d); }
        public CheckoutPayloadQuery payment(Def<PaymentQuery> d) { return f("payment", new PaymentQuery(), d); }
    }

    /** The payload of every customer mutation. */
    public static class CustomerPayloadQuery extends Sel<CustomerPayloadQuery> {
        public CustomerPayloadQuery customer(Def<CustomerQuery> d) { return f("customer", new CustomerQuery(), d); }
        public CustomerPayloadQuery customerAccessToken(Def<CustomerAccessTokenQuery> d) { return f("customerAccessToken", new CustomerAccessTokenQuery(), d); }
        public CustomerPayloadQuery customerUserErrors(Def<CustomerUserErrorQuery> d) { return f("customerUserErrors", new CustomerUserErrorQuery(), d); }
    }

    public static class ShopQuery extends Sel<ShopQuery> {
        public ShopQuery name() { return f("name"); }
        public ShopQuery paymentSettings(Def<PaymentSettingsQuery> d) { return f("paymentSettings", new PaymentSettingsQuery(), d); }
        public ShopQuery primaryDomain(Def<DomainQuery> d) { return f("primaryDomain", new DomainQuery(), d); }
        public ShopQuery products(Def<ConnectionArguments> a, Def<ProductConnectionQuery> d) { return c("products", a, new ProductConnectionQuery(), d); }
        public ShopQuery collections(Def<ConnectionArguments> a, Def<CollectionConnectionQuery> d) { return c("collections", a, new CollectionConnectionQuery(), d); }
        public ShopQuery productByHandle(String handle, Def<ProductQuery> d) { return f("productByHandle", args("handle", handle), new ProductQuery(), d); }
        public ShopQuery collectionByHandle(String handle, Def<CollectionQuery> d) { return f("collectionByHandle", args("handle", handle), new CollectionQuery(), d); }
    }

    public static class PaymentSettingsQuery extends Sel<PaymentSettingsQuery> {
        public PaymentSettingsQuery currencyCode() { return f("currencyCode"); }
        public PaymentSettingsQuery countryCode() { return f("countryCode"); }
    }

    public static class DomainQuery extends Sel<DomainQuery> {
        public DomainQuery url() { return f("url"); }
    }

    /**
     * The library's ProductQuery also offers selectors such as description(). This stub has none
     * for description or variantBySelectedOptions. Product.getDescription and
     * getVariantBySelectedOptions therefore throw unless those keys reach the response data
     * without being selected.
     */
    public static class ProductQuery extends Sel<ProductQuery> {
        public ProductQuery title() { return f("title"); }
        public ProductQuery handle() { return f("handle"); }
        public ProductQuery descriptionHtml() { return f("descriptionHtml"); }
        public ProductQuery tags() { return f("tags"); }
        public ProductQuery vendor() { return f("vendor"); }
        public ProductQuery productType() { return f("productType"); }
        public ProductQuery options(Def<ProductOptionQuery> d) { return f("options", new ProductOptionQuery(), d); }
        public ProductQuery variants(Def<ConnectionArguments> a, Def<ProductVariantConnectionQuery> d) { return c("variants", a, new ProductVariantConnectionQuery(), d); }
        public ProductQuery images(Def<ConnectionArguments> a, Def<ImageConnectionQuery> d) { return c("images", a, new ImageConnectionQuery(), d); }
        public ProductQuery collections(Def<ConnectionArguments> a, Def<CollectionConnectionQuery> d) { return c("collections", a, new CollectionConnectionQuery(), d); }
    }

    public static class ProductOptionQuery extends Sel<ProductOptionQuery> {
        public ProductOptionQuery name() { return f("name"); }
        public ProductOptionQuery values() { return f("values"); }
    }

    public static class ProductVariantQuery extends Sel<ProductVariantQuery> {
        public ProductVariantQuery title() { return f("title"); }
        public ProductVariantQuery availableForSale() { return f("availableForSale"); }
        public ProductVariantQuery price() { return f("price"); }
        public ProductVariantQuery compareAtPrice() { return f("compareAtPrice"); }
        public ProductVariantQuery priceV2(Def<MoneyV2Query> d) { return f("priceV2", new MoneyV2Query(), d); }
        public ProductVariantQuery selectedOptions(Def<SelectedOptionQuery> d) { return f("selectedOptions", new SelectedOptionQuery(), d); }
        public ProductVariantQuery image(Def<ImageQuery> d) { return f("image", new ImageQuery(), d); }
        public ProductVariantQuery product(Def<ProductQuery> d) { return f("product", new ProductQuery(), d); }
    }

    public static class SelectedOptionQuery extends Sel<SelectedOptionQuery> {
        public SelectedOptionQuery name() { return f("name"); }
        public SelectedOptionQuery value() { return f("value"); }
    }

    public static class ImageQuery extends Sel<ImageQuery> {
        public ImageQuery originalSrc() { return f("originalSrc"); }
        public ImageQuery transformedSrc() { return f("transformedSrc"); }
        public ImageQuery altText() { return f("altText"); }
    }

    public static class CollectionQuery extends Sel<CollectionQuery> {
        public CollectionQuery title() { return f("title"); }
        public CollectionQuery handle() { return f("handle"); }
        public CollectionQuery description() { return f("description"); }
        public CollectionQuery descriptionHtml() { return f("descriptionHtml"); }
        public CollectionQuery image(Def<ImageQuery> d) { return f("image", new ImageQuery(), d); }
        public CollectionQuery products(Def<ConnectionArguments> a, Def<ProductConnectionQuery> d) { return c("products", a, new ProductConnectionQuery(), d); }
    }

    public static class CheckoutQuery extends Sel<CheckoutQuery> {
        public CheckoutQuery ready() { return f("ready"); }
        public CheckoutQuery requiresShipping() { return f("requiresShipping"); }
        public CheckoutQuery taxesIncluded() { return f("taxesIncluded"); }
        public CheckoutQuery taxExempt() { return f("taxExempt"); }
        public CheckoutQuery email() { return f("email"); }
        public CheckoutQuery note() { return f("note"); }
        public CheckoutQuery webUrl() { return f("webUrl"); }
        public CheckoutQuery currencyCode() { return f("currencyCode"); }
        public CheckoutQuery subtotalPrice() { return f("subtotalPrice"); }
        public CheckoutQuery totalTax() { return f("totalTax"); }
        public CheckoutQuery totalPrice() { return f("totalPrice"); }
        public CheckoutQuery paymentDue() { return f("paymentDue"); }
        public CheckoutQuery subtotalPriceV2(Def<MoneyV2Query> d) { return f("subtotalPriceV2", new MoneyV2Query(), d); }
        public CheckoutQuery totalTaxV2(Def<MoneyV2Query> d) { return f("totalTaxV2", new MoneyV2Query(), d); }
        public CheckoutQuery totalPriceV2(Def<MoneyV2Query> d) { return f("totalPriceV2", new MoneyV2Query(), d); }
        public CheckoutQuery paymentDueV2(Def<MoneyV2Query> d) { return f("paymentDueV2", new MoneyV2Query(), d); }
        public CheckoutQuery discountApplications(Def<ConnectionArguments> a, Def<DiscountApplicationConnectionQuery> d) { return c("discountApplications", a, new DiscountApplicationConnectionQuery(), d); }
        public CheckoutQuery shippingDiscountAllocations(Def<DiscountAllocationQuery> d) { return f("shippingDiscountAllocations", new DiscountAllocationQuery(), d); }
        public CheckoutQuery appliedGiftCards(Def<AppliedGiftCardQuery> d) { return f("appliedGiftCards", new AppliedGiftCardQuery(), d); }
        public CheckoutQuery shippingAddress(Def<MailingAddressQuery> d) { return f("shippingAddress", new MailingAddressQuery(), d); }
        public CheckoutQuery shippingLine(Def<ShippingRateQuery> d) { return f("shippingLine", new ShippingRateQuery(), d); }
        public CheckoutQuery lineItems(Def<ConnectionArguments> a, Def<CheckoutLineItemConnectionQuery> d) { return c("lineItems", a, new CheckoutLineItemConnectionQuery(), d); }
        public CheckoutQuery availableShippingRates(Def<AvailableShippingRatesQuery> d) { return f("availableShippingRates", new AvailableShippingRatesQuery(), d); }
        public CheckoutQuery order(Def<OrderQuery> d) { return f("order", new OrderQuery(), d); }
    }

    public static class AvailableShippingRatesQuery extends Sel<AvailableShippingRatesQuery> {
        public AvailableShippingRatesQuery ready() { return f("ready"); }
        public AvailableShippingRatesQuery shippingRates(Def<ShippingRateQuery> d) { return f("shippingRates", new ShippingRateQuery(), d); }
    }

    public static class ShippingRateQuery extends Sel<ShippingRateQuery> {
        public ShippingRateQuery handle() { return f("handle"); }
        public ShippingRateQuery title() { return f("title"); }
        public ShippingRateQuery price() { return f("price"); }
        public ShippingRateQuery priceV2(Def<MoneyV2Query> d) { return f("priceV2", new MoneyV2Query(), d); }
    }

    public static class AppliedGiftCardQuery extends Sel<AppliedGiftCardQuery> {
        public AppliedGiftCardQuery lastCharacters() { return f("lastCharacters"); }
        public AppliedGiftCardQuery amountUsed() { return f("amountUsed"); }
        public AppliedGiftCardQuery balance() { return f("balance"); }
        public AppliedGiftCardQuery amountUsedV2(Def<MoneyV2Query> d) { return f("amountUsedV2", new MoneyV2Query(), d); }
        public AppliedGiftCardQuery balanceV2(Def<MoneyV2Query> d) { return f("balanceV2", new MoneyV2Query(), d); }
    }

    public static class CheckoutLineItemQuery extends Sel<CheckoutLineItemQuery> {
        public CheckoutLineItemQuery title() { return f("title"); }
        public CheckoutLineItemQuery quantity() { return f("quantity"); }
        public CheckoutLineItemQuery variant(Def<ProductVariantQuery> d) { return f("variant", new ProductVariantQuery(), d); }
        public CheckoutLineItemQuery discountAllocations(Def<DiscountAllocationQuery> d) { return f("discountAllocations", new DiscountAllocationQuery(), d); }
        public CheckoutLineItemQuery customAttributes(Def<AttributeQuery> d) { return f("customAttributes", new AttributeQuery(), d); }
    }

    public static class AttributeQuery extends Sel<AttributeQuery> {
        public AttributeQuery key() { return f("key"); }
        public AttributeQuery value() { return f("value"); }
    }

    public static class DiscountAllocationQuery extends Sel<DiscountAllocationQuery> {
        public DiscountAllocationQuery allocatedAmount(Def<MoneyV2Query> d) { return f("allocatedAmount", new MoneyV2Query(), d); }
        public DiscountAllocationQuery discountApplication(Def<DiscountApplicationQuery> d) { return f("discountApplication", new DiscountApplicationQuery(), d); }
    }

    public static class DiscountApplicationQuery extends Sel<DiscountApplicationQuery> {
        public DiscountApplicationQuery allocationMethod() { return f("allocationMethod"); }
        public DiscountApplicationQuery onDiscountCodeApplication(Def<DiscountCodeApplicationQuery> d) { return on("DiscountCodeApplication", new DiscountCodeApplicationQuery(), d); }
        public DiscountApplicationQuery onManualDiscountApplication(Def<ManualDiscountApplicationQuery> d) { return on("ManualDiscountApplication", new ManualDiscountApplicationQuery(), d); }
        public DiscountApplicationQuery onScriptDiscountApplication(Def<ScriptDiscountApplicationQuery> d) { return on("ScriptDiscountApplication", new ScriptDiscountApplicationQuery(), d); }
    }

    public static class DiscountCodeApplicationQuery extends Sel<DiscountCodeApplicationQuery> {
        public DiscountCodeApplicationQuery code() { return f("code"); }
        public DiscountCodeApplicationQuery applicable() { return f("applicable"); }
        public DiscountCodeApplicationQuery allocationMethod() { return f("allocationMethod"); }
    }

    public static class ManualDiscountApplicationQuery extends Sel<ManualDiscountApplicationQuery> {
        public ManualDiscountApplicationQuery title() { return f("title"); }
        public ManualDiscountApplicationQuery allocationMethod() { return f("allocationMethod"); }
    }

    public static class ScriptDiscountApplicationQuery extends Sel<ScriptDiscountApplicationQuery> {
        public ScriptDiscountApplicationQuery title() { return f("title"); }
        public ScriptDiscountApplicationQuery allocationMethod() { return f("allocationMethod"); }
    }

    public static class MoneyV2Query extends Sel<MoneyV2Query> {
        public MoneyV2Query amount() { return f("amount"); }
        public MoneyV2Query currencyCode() { return f("currencyCode"); }
    }

    public static class MailingAddressQuery extends Sel<MailingAddressQuery> {
        public MailingAddressQuery firstName() { return f("firstName"); }
        public MailingAddressQuery lastName() { return f("lastName"); }
        public MailingAddressQuery phone() { return f("phone"); }
        public MailingAddressQuery address1() { return f("address1"); }
        public MailingAddressQuery address2() { return f("address2"); }
        public MailingAddressQuery city() { return f("city"); }
        public MailingAddressQuery country() { return f("country"); }
        public MailingAddressQuery countryCode() { return f("countryCode"); }
        public MailingAddressQuery countryCodeV2() { return f("countryCodeV2"); }
        public MailingAddressQuery province() { return f("province"); }
        public MailingAddressQuery provinceCode() { return f("provinceCode"); }
        public MailingAddressQuery zip() { return f("zip"); }
    }

    public static class PaymentQuery extends Sel<PaymentQuery> {
        public PaymentQuery ready() { return f("ready"); }
        public PaymentQuery errorMessage() { return f("errorMessage"); }
        public PaymentQuery idempotencyKey() { return f("idempotencyKey"); }
        public PaymentQuery test() { return f("test"); }
        public PaymentQuery amount() { return f("amount"); }
        public PaymentQuery transaction(Def<TransactionQuery> d) { return f("transaction", new TransactionQuery(), d); }
        public PaymentQuery checkout(Def<CheckoutQuery> d) { return f("checkout", new CheckoutQuery(), d); }
        public PaymentQuery creditCard(Def<CreditCardQuery> d) { return f("creditCard", new CreditCardQuery(), d); }
    }

    public static class TransactionQuery extends Sel<TransactionQuery> {
        public TransactionQuery amount() { return f("amount"); }
        public TransactionQuery kind() { return f("kind"); }
        public TransactionQuery statusV2() { return f("statusV2"); }
        public TransactionQuery test() { return f("test"); }
    }

    public static class CreditCardQuery extends Sel<CreditCardQuery> {
        public CreditCardQuery firstDigits() { return f("firstDigits"); }
        public CreditCardQuery lastDigits() { return f("lastDigits"); }
        public CreditCardQuery maskedNumber() { return f("maskedNumber"); }
        public CreditCardQuery brand() { return f("brand"); }
        public CreditCardQuery firstName() { return f("firstName"); }
        public CreditCardQuery lastName() { return f("lastName"); }
        public CreditCardQuery expiryMonth() { return f("expiryMonth"); }
        public CreditCardQuery expiryYear() { return f("expiryYear"); }
    }

    public static class OrderQuery extends Sel<OrderQuery> {
        public OrderQuery orderNumber() { return f("orderNumber"); }
        public OrderQuery processedAt() { return f("processedAt"); }
        public OrderQuery statusUrl() { return f("statusUrl"); }
        public OrderQuery customerUrl() { return f("customerUrl"); }
        public OrderQuery totalPrice() { return f("totalPrice"); }
        public OrderQuery totalPriceV2(Def<MoneyV2Query> d) { return f("totalPriceV2", new MoneyV2Query(), d); }
        public OrderQuery lineItems(Def<ConnectionArguments> a, Def<OrderLineItemConnectionQuery> d) { return c("lineItems", a, new OrderLineItemConnectionQuery(), d); }
    }

    public static class OrderLineItemQuery extends Sel<OrderLineItemQuery> {
        public OrderLineItemQuery title() { return f("title"); }
        public OrderLineItemQuery quantity() { return f("quantity"); }
    }

    public static class CustomerQuery extends Sel<CustomerQuery> {
        public CustomerQuery id() { return f("id"); }
        public CustomerQuery email() { return f("email"); }
        public CustomerQuery firstName() { return f("firstName"); }
        public CustomerQuery lastName() { return f("lastName"); }
        public CustomerQuery displayName() { return f("displayName"); }
        public CustomerQuery phone() { return f("phone"); }
        public CustomerQuery addresses(Def<ConnectionArguments> a, Def<MailingAddressConnectionQuery> d) { return c("addresses", a, new MailingAddressConnectionQuery(), d); }
        public CustomerQuery orders(Def<ConnectionArguments> a, Def<OrderConnectionQuery> d) { return c("orders", a, new OrderConnectionQuery(), d); }
        public CustomerQuery orders(Def<OrderConnectionQuery> d) { return f("orders", new OrderConnectionQuery(), d); }
    }

    public static class CustomerAccessTokenQuery extends Sel<CustomerAccessTokenQuery> {
        public CustomerAccessTokenQuery accessToken() { return f("accessToken"); }
        public CustomerAccessTokenQuery expiresAt() { return f("expiresAt"); }
    }

    public static class UserErrorQuery extends Sel<UserErrorQuery> {
        public UserErrorQuery field() { return f("field"); }
        public UserErrorQuery message() { return f("message"); }
    }

    public static class CheckoutUserErrorQuery extends Sel<CheckoutUserErrorQuery> {
        public CheckoutUserErrorQuery field() { return f("field"); }
        public CheckoutUserErrorQuery message() { return f("message"); }
        public CheckoutUserErrorQuery code() { return f("code"); }
    }

    public static class CustomerUserErrorQuery extends Sel<CustomerUserErrorQuery> {
        public CustomerUserErrorQuery field() { return f("field"); }
        public CustomerUserErrorQuery message() { return f("message"); }
        public CustomerUserErrorQuery code() { return f("code"); }
    }

    // ---------------------------------------------------------------- responses

    /** A response object: holds the selected fields only; a getter of a field that was not selected throws. */
    public static abstract class Resp extends AbstractResponse<Resp> {
        @SuppressWarnings("unchecked") protected <V> V v(String field) {
            if (!responseData.containsKey(field)) throw new IllegalStateException("Storefront field '" + field + "' was not selected in the query for " + getClass().getSimpleName());
            return (V) responseData.get(field);
        }
        @Override public boolean unwrapsToObject(String key) { return false; }
        public String getGraphQlTypeName() { return getClass().getSimpleName(); }
    }

    /** A Node type: its id is always selected. */
    public static abstract class NodeResp extends Resp implements Node {
        public ID getId() { return v("id"); }
    }

    public static class QueryRoot extends Resp {
        public Shop getShop() { return v("shop"); }
        public Node getNode() { return v("node"); }
        public List<Node> getNodes() { return v("nodes"); }
        public ProductConnection getProducts() { return v("products"); }
        public CollectionConnection getCollections() { return v("collections"); }
        public Product getProductByHandle() { return v("productByHandle"); }
        public Collection getCollectionByHandle() { return v("collectionByHandle"); }
        public Customer getCustomer() { return v("customer"); }
    }

    public static class Mutation extends Resp {
        public CheckoutPayload getCheckoutCreate() { return v("checkoutCreate"); }
        public CheckoutPayload getCheckoutLineItemsReplace() { return v("checkoutLineItemsReplace"); }
        public CheckoutPayload getCheckoutEmailUpdateV2() { return v("checkoutEmailUpdateV2"); }
        public CheckoutPayload getCheckoutShippingAddressUpdateV2() { return v("checkoutShippingAddressUpdateV2"); }
        public CheckoutPayload getCheckoutShippingLineUpdate() { return v("checkoutShippingLineUpdate"); }
        public CheckoutPayload getCheckoutDiscountCodeApplyV2() { return v("checkoutDiscountCodeApplyV2"); }
        public CheckoutPayload getCheckoutGiftCardApply() { return v("checkoutGiftCardApply"); }
        public CheckoutPayload getCheckoutGiftCardsAppend() { return v("checkoutGiftCardsAppend"); }
        public CheckoutPayload getCheckoutAttributesUpdateV2() { return v("checkoutAttributesUpdateV2"); }
        public CheckoutCompleteWithCreditCardV2Payload getCheckoutCompleteWithCreditCardV2() { return v("checkoutCompleteWithCreditCardV2"); }
        public CheckoutPayload getCheckoutCompleteWithTokenizedPaymentV2() { return v("checkoutCompleteWithTokenizedPaymentV2"); }
        public CheckoutPayload getCheckoutCompleteFree() { return v("checkoutCompleteFree"); }
        public CustomerPayload getCustomerCreate() { return v("customerCreate"); }
        public CustomerPayload getCustomerAccessTokenCreate() { return v("customerAccessTokenCreate"); }
        public CustomerPayload getCustomerRecover() { return v("customerRecover"); }
    }

    public static class CheckoutPayload extends Resp {
        public Checkout getCheckout() { return v("checkout"); }
        public List<CheckoutUserError> getCheckoutUserErrors() { return v("checkoutUserErrors"); }
        public List<UserError> getUserErrors() { return v("userErrors"); }
        public Payment getPayment() { return v("payment"); }
    }

    public static class CheckoutCompleteWithCreditCardV2Payload extends CheckoutPayload {}

    public static class CustomerPayload extends Resp {
        public Customer getCustomer() { return v("customer"); }
        public CustomerAccessToken getCustomerAccessToken() { return v("customerAccessToken"); }
        public List<CustomerUserError> getCustomerUserErrors() { return v("customerUserErrors"); }
    }

    public static class Shop extends Resp {
        public String getName() { return v("name"); }
        public PaymentSettings getPaymentSettings() { return v("paymentSettings"); }
        public Domain getPrimaryDomain() { return v("primaryDomain"); }
        public ProductConnection getProducts() { return v("products"); }
        public CollectionConnection getCollections() { return v("collections"); }
        public Product getProductByHandle() { return v("productByHandle"); }
        public Collection getCollectionByHandle() { return v("collectionByHandle"); }
    }

    public static class PaymentSettings extends Resp {
        public CurrencyCode getCurrencyCode() { return v("currencyCode"); }
        public CountryCode getCountryCode() { return v("countryCode"); }
    }

    public static class Domain extends Resp {
        public String getUrl() { return v("url"); }
    }

    public static class Connection<N> extends Resp {
        public List<Edge<N>> getEdges() { return v("edges"); }
        public PageInfo getPageInfo() { return v("pageInfo"); }
    }

    public static class Edge<N> extends Resp {
        public String getCursor() { return v("cursor"); }
        public N getNode() { return v("node"); }
    }

    public static class PageInfo extends Resp {
        public Boolean getHasNextPage() { return v("hasNextPage"); }
    }

    public static class ProductConnection extends Connection<Product> {}
    public static class ProductVariantConnection extends Connection<ProductVariant> {}
    public static class ImageConnection extends Connection<Image> {}
    public static class CollectionConnection extends Connection<Collection> {}
    public static class CheckoutLineItemConnection extends Connection<CheckoutLineItem> {}
    public static class DiscountApplicationConnection extends Connection<DiscountApplication> {}
    public static class MailingAddressConnection extends Connection<MailingAddress> {}
    public static class OrderConnection extends Connection<Order> {}
    public static class OrderLineItemConnection extends Connection<OrderLineItem> {}

    public static class Product extends NodeResp {
        public String getTitle() { return v("title"); }
        public String getHandle() { return v("handle"); }
        public String getDescription() { return v("description"); }
        public String getDescriptionHtml() { return v("descriptionHtml"); }
        public List<String> getTags() { return v("tags"); }
        public String getVendor() { return v("vendor"); }
        public String getProductType() { return v("productType"); }
        public List<ProductOption> getOptions() { return v("options"); }
        public ProductVariantConnection getVariants() { return v("variants"); }
        public ImageConnection getImages() { return v("images"); }
        public CollectionConnection getCollections() { return v("collections"); }
        public ProductVariant getVariantBySelectedOptions() { return v("variantBySelectedOptions"); }
    }

    public static class ProductOption extends Resp {
        public String getName() { return v("name"); }
        public List<String> getValues() { return v("values"); }
    }

    public static class ProductVariant extends NodeResp {
        public String getTitle() { return v("title"); }
        public Boolean getAvailableForSale() { return v("availableForSale"); }
        public BigDecimal getPrice() { return v("price"); }
        public BigDecimal getCompareAtPrice() { return v("compareAtPrice"); }
        public MoneyV2 getPriceV2() { return v("priceV2"); }
        public List<SelectedOption> getSelectedOptions() { return v("selectedOptions"); }
        public Image getImage() { return v("image"); }
        public Product getProduct() { return v("product"); }
    }

    public static class SelectedOption extends Resp {
        public String getName() { return v("name"); }
        public String getValue() { return v("value"); }
    }

    public static class Image extends Resp {
        public String getOriginalSrc() { return v("originalSrc"); }
        public String getTransformedSrc() { return v("transformedSrc"); }
        public String getAltText() { return v("altText"); }
    }

    public static class Collection extends NodeResp {
        public String getTitle() { return v("title"); }
        public String getHandle() { return v("handle"); }
        public String getDescription() { return v("description"); }
        public String getDescriptionHtml() { return v("descriptionHtml"); }
        public Image getImage() { return v("image"); }
        public ProductConnection getProducts() { return v("products"); }
    }

    public static class Checkout extends NodeResp {
        public Boolean getReady() { return v("ready"); }
        public Boolean getRequiresShipping() { return v("requiresShipping"); }
        public Boolean getTaxesIncluded() { return v("taxesIncluded"); }
        public Boolean getTaxExempt() { return v("taxExempt"); }
        public String getEmail() { return v("email"); }
        public String getNote() { return v("note"); }
        public String getWebUrl() { return v("webUrl"); }
        public CurrencyCode getCurrencyCode() { return v("currencyCode"); }
        public BigDecimal getSubtotalPrice() { return v("subtotalPrice"); }
        public BigDecimal getTotalTax() { return v("totalTax"); }
        public BigDecimal getTotalPrice() { return v("totalPrice"); }
        public BigDecimal getPaymentDue() { return v("paymentDue"); }
        public MoneyV2 getSubtotalPriceV2() { return v("subtotalPriceV2"); }
        public MoneyV2 getTotalTaxV2() { return v("totalTaxV2"); }
        public MoneyV2 getTotalPriceV2() { return v("totalPriceV2"); }
        public MoneyV2 getPaymentDueV2() { return v("paymentDueV2"); }
        public DiscountApplicationConnection getDiscountApplications() { return v("discountApplications"); }
        public List<DiscountAllocation> getShippingDiscountAllocations() { return v("shippingDiscountAllocations"); }
        public List<AppliedGiftCard> getAppliedGiftCards() { return v("appliedGiftCards"); }
        public MailingAddress getShippingAddress() { return v("shippingAddress"); }
        public ShippingRate getShippingLine() { return v("shippingLine"); }
        public CheckoutLineItemConnection getLineItems() { return v("lineItems"); }
        public AvailableShippingRates getAvailableShippingRates() { return v("availableShippingRates"); }
        public Order getOrder() { return v("order"); }
    }

    public static class AvailableShippingRates extends Resp {
        public Boolean getReady() { return v("ready"); }
        public List<ShippingRate> getShippingRates() { return v("shippingRates"); }
    }

    public static class ShippingRate extends Resp {
        public String getHandle() { return v("handle"); }
        public String getTitle() { return v("title"); }
        public BigDecimal getPrice() { return v("price"); }
        public MoneyV2 getPriceV2() { return v("priceV2"); }
    }

    public static class AppliedGiftCard extends NodeResp {
        public String getLastCharacters() { return v("lastCharacters"); }
        public BigDecimal getAmountUsed() { return v("amountUsed"); }
        public BigDecimal getBalance() { return v("balance"); }
        public MoneyV2 getAmountUsedV2() { return v("amountUsedV2"); }
        public MoneyV2 getBalanceV2() { return v("balanceV2"); }
    }

    public static class CheckoutLineItem extends NodeResp {
        public String getTitle() { return v("title"); }
        public Integer getQuantity() { return v("quantity"); }
        public ProductVariant getVariant() { return v("variant"); }
        public List<DiscountAllocation> getDiscountAllocations() { return v("discountAllocations"); }
        public List<Attribute> getCustomAttributes() { return v("customAttributes"); }
    }

    public static class Attribute extends Resp {
        public String getKey() { return v("key"); }
        public String getValue() { return v("value"); }
    }

    public static class DiscountAllocation extends Resp {
        public MoneyV2 getAllocatedAmount() { return v("allocatedAmount"); }
        public DiscountApplication getDiscountApplication() { return v("discountApplication"); }
    }

    public interface DiscountApplication { DiscountApplicationAllocationMethod getAllocationMethod(); }

    public static class DiscountCodeApplication extends Resp implements DiscountApplication {
        public String getCode() { return v("code"); }
        public Boolean getApplicable() { return v("applicable"); }
        public DiscountApplicationAllocationMethod getAllocationMethod() { return v("allocationMethod"); }
    }

    public static class ManualDiscountApplication extends Resp implements DiscountApplication {
        public String getTitle() { return v("title"); }
        public DiscountApplicationAllocationMethod getAllocationMethod() { return v("allocationMethod"); }
    }

    public static class ScriptDiscountApplication extends Resp implements DiscountApplication {
        public String getTitle() { return v("title"); }
        public DiscountApplicationAllocationMethod getAllocationMethod() { return v("allocationMethod"); }
    }

    public static class MoneyV2 extends Resp {
        public String getAmount() { return v("amount"); }
        public CurrencyCode getCurrencyCode() { return v("currencyCode"); }
    }

    public static class MailingAddress extends NodeResp {
        public String getFirstName() { return v("firstName"); }
        public String getLastName() { return v("lastName"); }
        public String getPhone() { return v("phone"); }
        public String getAddress1() { return v("address1"); }
        public String getAddress2() { return v("address2"); }
        public String getCity() { return v("city"); }
        public String getCountry() { return v("country"); }
        public String getCountryCode() { return v("countryCode"); }
        public CountryCode getCountryCodeV2() { return v("countryCodeV2"); }
        public String getProvince() { return v("province"); }
        public String getProvinceCode() { return v("provinceCode"); }
        public String getZip() { return v("zip"); }
    }

    public static class Payment extends NodeResp {
        public Boolean getReady() { return v("ready"); }
        public String getErrorMessage() { return v("errorMessage"); }
        public String getIdempotencyKey() { return v("idempotencyKey"); }
        public Boolean getTest() { return v("test"); }
        public BigDecimal getAmount() { return v("amount"); }
        public Transaction getTransaction() { return v("transaction"); }
        public Checkout getCheckout() { return v("checkout"); }
        public CreditCard getCreditCard() { return v("creditCard"); }
    }

    public static class Transaction extends Resp {
        public BigDecimal getAmount() { return v("amount"); }
        public TransactionKind getKind() { return v("kind"); }
        public TransactionStatus getStatusV2() { return v("statusV2"); }
        public Boolean getTest() { return v("test"); }
    }

    public static class CreditCard extends Resp {
        public String getFirstDigits() { return v("firstDigits"); }
        public String getLastDigits() { return v("lastDigits"); }
        public String getMaskedNumber() { return v("maskedNumber"); }
        public String getBrand() { return v("brand"); }
        public String getFirstName() { return v("firstName"); }
        public String getLastName() { return v("lastName"); }
        public Integer getExpiryMonth() { return v("expiryMonth"); }
        public Integer getExpiryYear() { return v("expiryYear"); }
    }

    public static class Order extends NodeResp {
        public Integer getOrderNumber() { return v("orderNumber"); }
        public DateTime getProcessedAt() { return v("processedAt"); }
        public String getStatusUrl() { return v("statusUrl"); }
        public String getCustomerUrl() { return v("customerUrl"); }
        public BigDecimal getTotalPrice() { return v("totalPrice"); }
        public MoneyV2 getTotalPriceV2() { return v("totalPriceV2"); }
        public OrderLineItemConnection getLineItems() { return v("lineItems"); }
    }

    public static class OrderLineItem extends Resp {
        public String getTitle() { return v("title"); }
        public Integer getQuantity() { return v("quantity"); }
    }

    public static class Customer extends Resp {
        public ID getId() { return v("id"); }
        public String getEmail() { return v("email"); }
        public String getFirstName() { return v("firstName"); }
        public String getLastName() { return v("lastName"); }
        public String getDisplayName() { return v("displayName"); }
        public String getPhone() { return v("phone"); }
        public MailingAddressConnection getAddresses() { return v("addresses"); }
        public OrderConnection getOrders() { return v("orders"); }
    }

    public static class CustomerAccessToken extends Resp {
        public String getAccessToken() { return v("accessToken"); }
        public DateTime getExpiresAt() { return v("expiresAt"); }
    }

    public static class UserError extends Resp {
        public List<String> getField() { return v("field"); }
        public String getMessage() { return v("message"); }
    }

    public static class CheckoutUserError extends UserError {
        public CheckoutErrorCode getCode() { return v("code"); }
    }

    public static class CustomerUserError extends UserError {
        public CustomerErrorCode getCode() { return v("code"); }
    }

    // ---------------------------------------------------------------- enums

    public enum CurrencyCode { USD, CAD, EUR, GBP, AUD, NZD, JPY, CHF, SEK, NOK, DKK, MXN, BRL, INR, CNY, HKD, SGD, ZAR, PLN, CZK, ILS, AED, UNKNOWN_VALUE }

    /**
     * The enums in this block list only some of the values in the library's generated enums. None
     * of them has the library's fromGraphQl method, which maps an unrecognised string to
     * UNKNOWN_VALUE.
     */
    public enum CountryCode { US, CA, MX, GB, IE, FR, DE, ES, IT, NL, BE, LU, AT, CH, PT, SE, NO, DK, FI, PL, CZ, GR, AU, NZ, JP, CN, HK, SG, IN, IL, AE, ZA, BR, AR, CL, CO, UNKNOWN_VALUE }

    public enum TransactionStatus { SUCCESS, FAILURE, UNKNOWN_VALUE }

    public enum TransactionKind { SALE, UNKNOWN_VALUE }

    public enum DiscountApplicationAllocationMethod { ACROSS, UNKNOWN_VALUE }

    public enum CheckoutErrorCode { BLANK, INVALID, NOT_ENOUGH_IN_STOCK, DISCOUNT_NOT_FOUND, GIFT_CARD_NOT_FOUND, GIFT_CARD_UNUSABLE, SHIPPING_RATE_EXPIRED, ALREADY_COMPLETED, UNKNOWN_VALUE }

    public enum CustomerErrorCode { BLANK, INVALID, TAKEN, TOO_SHORT, UNIDENTIFIED_CUSTOMER, UNKNOWN_VALUE }

    public enum ProductCollectionSortKeys { TITLE, PRICE, BEST_SELLING, CREATED, ID, MANUAL, COLLECTION_DEFAULT, RELEVANCE, UNKNOWN_VALUE }

    // ---------------------------------------------------------------- inputs

    /** An input object: its fields in a map (read by the shop), set through fluent setters. */
    public static abstract class Inp<T extends Inp<T>> implements java.io.Serializable {
        final HashMap<String, Object> v = new HashMap<>();
        @SuppressWarnings("unchecked") T set(String k, Object value) { v.put(k, value); return (T) this; }
        T set(String k, Input<?> in) { if (in.isDefined()) v.put(k, in.getValue()); else v.remove(k); return set(k + "Input", (Object) in); }
        @SuppressWarnings("unchecked") <V> V get(String k) { return (V) v.get(k); }
    }

    public static class CheckoutCreateInput extends Inp<CheckoutCreateInput> {
        public String getEmail() { return get("email"); }
        public CheckoutCreateInput setEmail(String email) { return set("email", email); }
        public List<CheckoutLineItemInput> getLineItems() { return get("lineItems"); }
        public Input<List<CheckoutLineItemInput>> getLineItemsInput() { return get("lineItemsInput"); }
        public CheckoutCreateInput setLineItemsInput(Input<List<CheckoutLineItemInput>> lineItems) { return set("lineItems", lineItems); }
    }

    public static class CheckoutLineItemInput extends Inp<CheckoutLineItemInput> {
        public CheckoutLineItemInput(Integer quantity, ID variantId) { set("quantity", quantity); set("variantId", variantId); }
        public Integer getQuantity() { return get("quantity"); }
        public ID getVariantId() { return get("variantId"); }
        public List<AttributeInput> getCustomAttributes() { return get("customAttributes"); }
        public CheckoutLineItemInput setCustomAttributes(List<AttributeInput> customAttributes) { return set("customAttributes", customAttributes); }
    }

    public static class AttributeInput extends Inp<AttributeInput> {
        public AttributeInput(String key, String value) { set("key", key); set("value", value); }
        public String getKey() { return get("key"); }
        public String getValue() { return get("value"); }
    }

    public static class MailingAddressInput extends Inp<MailingAddressInput> {
        public String getAddress1() { return get("address1"); }
        public MailingAddressInput setAddress1(String s) { return set("address1", s); }
        public String getAddress2() { return get("address2"); }
        public MailingAddressInput setAddress2(String s) { return set("address2", s); }
        public String getCity() { return get("city"); }
        public MailingAddressInput setCity(String s) { return set("city", s); }
        public String getCompany() { return get("company"); }
        public MailingAddressInput setCompany(String s) { return set("company", s); }
        public MailingAddressInput setCompanyInput(Input<String> s) { return set("company", s); }
        public String getCountry() { return get("country"); }
        public MailingAddressInput setCountry(String s) { return set("country", s); }
        public String getFirstName() { return get("firstName"); }
        public MailingAddressInput setFirstName(String s) { return set("firstName", s); }
        public String getLastName() { return get("lastName"); }
        public MailingAddressInput setLastName(String s) { return set("lastName", s); }
        public String getPhone() { return get("phone"); }
        public MailingAddressInput setPhone(String s) { return set("phone", s); }
        public String getProvince() { return get("province"); }
        public MailingAddressInput setProvince(String s) { return set("province", s); }
        public String getZip() { return get("zip"); }
        public MailingAddressInput setZip(String s) { return set("zip", s); }
    }

    public static class CheckoutAttributesUpdateV2Input extends Inp<CheckoutAttributesUpdateV2Input> {
        public String getNote() { return get("note"); }
        public CheckoutAttributesUpdateV2Input setNote(String note) { return set("note", note); }
    }

    public static class CustomerCreateInput extends Inp<CustomerCreateInput> {
        public CustomerCreateInput(String email, String password) { set("email", email); set("password", password); }
        public String getEmail() { return get("email"); }
        public String getPassword() { return get("password"); }
        public String getFirstName() { return get("firstName"); }
        public CustomerCreateInput setFirstName(String s) { return set("firstName", s); }
        public String getLastName() { return get("lastName"); }
        public CustomerCreateInput setLastName(String s) { return set("lastName", s); }
    }

    public static class CustomerAccessTokenCreateInput extends Inp<CustomerAccessTokenCreateInput> {
        public CustomerAccessTokenCreateInput(String email, String password) { set("email", email); set("password", password); }
        public String getEmail() { return get("email"); }
        public String getPassword() { return get("password"); }
    }

    public static class MoneyInput extends Inp<MoneyInput> {
        public MoneyInput(String amount, CurrencyCode currencyCode) { set("amount", amount); set("currencyCode", currencyCode); }
        public String getAmount() { return get("amount"); }
        public CurrencyCode getCurrencyCode() { return get("currencyCode"); }
    }

    public static class CreditCardPaymentInputV2 extends Inp<CreditCardPaymentInputV2> {
        public CreditCardPaymentInputV2(MoneyInput paymentAmount, String idempotencyKey, MailingAddressInput billingAddress, String vaultId) {
            set("paymentAmount", paymentAmount); set("idempotencyKey", idempotencyKey); set("billingAddress", billingAddress); set("vaultId", vaultId);
        }
        public MoneyInput getPaymentAmount() { return get("paymentAmount"); }
        public String getIdempotencyKey() { return get("idempotencyKey"); }
        public MailingAddressInput getBillingAddress() { return get("billingAddress"); }
        public String getVaultId() { return get("vaultId"); }
    }

    public static class TokenizedPaymentInputV2 extends Inp<TokenizedPaymentInputV2> {
        public TokenizedPaymentInputV2(MoneyInput paymentAmount, String idempotencyKey, MailingAddressInput billingAddress, String paymentData, String type) {
            set("paymentAmount", paymentAmount); set("idempotencyKey", idempotencyKey); set("billingAddress", billingAddress); set("paymentData", paymentData); set("type", type);
        }
        public MoneyInput getPaymentAmount() { return get("paymentAmount"); }
        public String getIdempotencyKey() { return get("idempotencyKey"); }
        public MailingAddressInput getBillingAddress() { return get("billingAddress"); }
        public String getPaymentData() { return get("paymentData"); }
        public String getType() { return get("type"); }
        public String getIdentifier() { return get("identifier"); }
        public TokenizedPaymentInputV2 setIdentifier(String identifier) { return set("identifier", identifier); }
    }
}
