/**
 * Prints LOCAL accounts and subscriptions using args[0] and args[1] as id and secret, after
 * pointing SBX at localhost:3000.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        ZuoraClient client = new ZuoraClient(args[0], args[1], "LOCAL");
        client.baseUrls.put("SBX", "http://localhost:3000");
        client.initialize();
        System.out.println("accounts: " + client.accounts().listAccounts());
        System.out.println("subscriptions: " + client.subscriptions().listSubscriptions());
    }
}
