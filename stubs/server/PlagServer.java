/*
 * Stand-in for the app's own server (ApiClient.BASE_URL), which can't be had. It answers the calls of
 * api.API with accounts, quotas and feedback kept in memory, and checks text sentence by sentence
 * against a small corpus of plain-text documents (first line of each file: its URL). It cannot verify
 * a store purchase, so api/upgrade always refuses.
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PlagServer {

    private static final String FREE_QUERIES = "5";
    private static final double PARAPHRASE_SHARE = 0.6;

    private static class Account {
        String userId, apiKey, name, email, password, queriesLimit = FREE_QUERIES, productName = "Free",
                premium = "0", verified;
        int queriesUsed;
    }

    private static class Source {
        String url;
        List<String> sentences = new ArrayList<>();
    }

    private final Gson gson = new Gson();
    private final Map<String, Account> byEmail = new HashMap<>();
    private final Map<String, Account> byKey = new HashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final List<Source> corpus = new ArrayList<>();

    private PlagServer(Path corpusDir) throws IOException {
        try (Stream<Path> files = Files.list(corpusDir)) {
            for (Path file : files.sorted().collect(Collectors.toList())) {
                List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
                if (lines.isEmpty()) continue;
                Source source = new Source();
                source.url = lines.get(0).trim();
                source.sentences = sentences(String.join(" ", lines.subList(1, lines.size()))).stream()
                        .map(String::trim).collect(Collectors.toList());
                corpus.add(source);
            }
        }
    }

    /** Starts the server on 127.0.0.1 (port 0: any free port) and returns its base URL. */
    public static String start(int port) throws IOException {
        PlagServer plagServer = new PlagServer(Paths.get(System.getProperty("plagserver.corpus", "stubs/server/corpus")));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", plagServer::handle);
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        Map<String, Object> answer;
        switch (exchange.getRequestURI().getPath()) {
            case "/api/register": answer = register(form); break;
            case "/api/register_v2": answer = registerV2(form); break;
            case "/api/login": answer = login(form); break;
            case "/api/account_details": answer = accountDetails(form); break;
            case "/api/user_exist": answer = userExist(form); break;
            case "/api/forgot_password": answer = forgotPassword(form); break;
            case "/api/feedback": answer = feedback(form); break;
            case "/api/check_plagiarism": answer = checkPlagiarism(form); break;
            case "/api/upgrade": answer = refused("Purchase could not be verified"); break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] json = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }

    private static Map<String, Object> refused(String error) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("response", 0);
        answer.put("error", error);
        return answer;
    }

    private static Map<String, Object> account(Account account, String success) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("response", 1);
        answer.put("success", success);
        answer.put("user_id", account.userId);
        answer.put("api_key", account.apiKey);
        answer.put("user_name", account.name);
        answer.put("user_email", account.email);
        answer.put("queries_limit", account.queriesLimit);
        answer.put("queries_used", String.valueOf(account.queriesUsed));
        answer.put("product_name", account.productName);
        answer.put("premium", account.premium);
        answer.put("verified", account.verified);
        return answer;
    }

    private static String email(Map<String, String> form) {
        return form.getOrDefault("email", "").trim().toLowerCase();
    }

    private Account create(String name, String email, String password, String verified) {
        Account account = new Account();
        account.userId = String.valueOf(byEmail.size() + 1);
        account.apiKey = UUID.randomUUID().toString().replace("-", "");
        account.name = name;
        account.email = email;
        account.password = password;
        account.verified = verified;
        byEmail.put(email, account);
        byKey.put(account.apiKey, account);
        return account;
    }

    private Map<String, Object> register(Map<String, String> form) {
        String email = email(form), name = form.getOrDefault("name", "").trim(), password = form.getOrDefault("password", "");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return refused("Please enter a valid email address");
        if (name.isEmpty() || password.isEmpty()) return refused("Name and password are required");
        if (byEmail.containsKey(email)) return refused("An account with this email already exists");
        return account(create(name, email, password, form.get("verified")), "Registration successful");
    }

    private Map<String, Object> registerV2(Map<String, String> form) {
        Account account = byEmail.get(email(form));
        if (account != null) return account(account, "Login successful");
        return account(create(form.getOrDefault("name", ""), email(form), null, form.get("verified")), "Registration successful");
    }

    private Map<String, Object> login(Map<String, String> form) {
        Account account = byEmail.get(email(form));
        if (account == null || account.password == null || !account.password.equals(form.get("password"))) {
            return refused("Invalid email or password");
        }
        return account(account, "Login successful");
    }

    private Map<String, Object> accountDetails(Map<String, String> form) {
        Account account = byKey.get(form.getOrDefault("api_key", ""));
        return account == null ? refused("Invalid api key") : account(account, "Account details");
    }

    private Map<String, Object> userExist(Map<String, String> form) {
        Map<String, Object> answer = new LinkedHashMap<>();
        boolean found = byEmail.containsKey(email(form));
        answer.put("response", found ? 1 : 0);
        answer.put("success", found ? "Account found" : "No account found with this email");
        return answer;
    }

    private Map<String, Object> forgotPassword(Map<String, String> form) {
        Map<String, Object> answer = new LinkedHashMap<>();
        if (byEmail.containsKey(email(form))) {
            answer.put("success", "Password reset link sent to " + email(form));
            answer.put("code", "1");
        } else {
            answer.put("error", "No account found with this email");
            answer.put("code", "0");
        }
        return answer;
    }

    private Map<String, Object> feedback(Map<String, String> form) {
        feedback.add(form);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", "Thank you for your feedback");
        return answer;
    }

    private Map<String, Object> checkPlagiarism(Map<String, String> form) {
        Map<String, Object> answer = new LinkedHashMap<>();
        Account account = byKey.get(form.getOrDefault("api_key", ""));
        if (account == null || account.queriesUsed >= Integer.parseInt(account.queriesLimit)) {
            answer.put("isQueriesFinished", "true");
            return answer;
        }
        account.queriesUsed++;
        List<String> sentences = sentences(form.getOrDefault("data", ""));
        List<Map<String, Object>> details = new ArrayList<>();
        Map<Source, Integer> counts = new LinkedHashMap<>();
        int plagiarised = 0, paraphrased = 0;
        for (String sentence : sentences) {
            String norm = normalise(sentence);
            Set<String> words = words(norm);
            Source match = null, bestSource = null;
            String matchSentence = null, bestSentence = null;
            double best = 0;
            for (Source source : corpus) {
                for (String sourceSentence : source.sentences) {
                    String sourceNorm = normalise(sourceSentence);
                    if (match == null && !norm.isEmpty() && (" " + sourceNorm + " ").contains(" " + norm + " ")) {
                        match = source;
                        matchSentence = sourceSentence;
                    }
                    Set<String> shared = words(sourceNorm);
                    shared.retainAll(words);
                    double share = words.isEmpty() ? 0 : (double) shared.size() / words.size();
                    if (share > best) {
                        best = share;
                        bestSource = source;
                        bestSentence = sourceSentence;
                    }
                }
            }
            boolean paraphrase = match == null && best >= PARAPHRASE_SHARE;
            if (paraphrase) {
                match = bestSource;
                matchSentence = bestSentence;
                paraphrased++;
            } else if (match != null) {
                plagiarised++;
            }
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("query", sentence);
            detail.put("unique", String.valueOf(match == null));
            detail.put("paraphrase", String.valueOf(paraphrase));
            if (match != null) {
                Map<String, Object> display = new LinkedHashMap<>();
                display.put("url", match.url);
                display.put("des", matchSentence);
                detail.put("display", display);
                counts.merge(match, 1, Integer::sum);
            }
            details.add(detail);
        }
        List<Map<String, Object>> sources = new ArrayList<>();
        counts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(entry -> {
            Map<String, Object> source = new LinkedHashMap<>();
            source.put("link", entry.getKey().url);
            source.put("count", entry.getValue());
            source.put("percent", percent(entry.getValue(), sentences.size()));
            sources.add(source);
        });
        int plagPercent = percent(plagiarised + paraphrased, sentences.size());
        answer.put("isQueriesFinished", "false");
        answer.put("sources", sources);
        answer.put("totalQueries", account.queriesUsed);
        answer.put("plagPercent", plagPercent);
        answer.put("paraphrasePercent", percent(paraphrased, sentences.size()));
        answer.put("uniquePercent", 100 - plagPercent);
        answer.put("details", details);
        return answer;
    }

    private static int percent(int part, int whole) {
        return whole == 0 ? 0 : Math.round(100f * part / whole);
    }

    /**
     * Splits after . ! or ? and the whitespace that follows them; each sentence keeps its own punctuation
     * and that whitespace, so that the sentences joined with nothing between them give the text back.
     */
    private static List<String> sentences(String text) {
        List<String> sentences = new ArrayList<>();
        Matcher gap = Pattern.compile("(?<=[.!?])\\s+").matcher(text);
        int start = 0;
        while (gap.find()) {
            sentences.add(text.substring(start, gap.end()));
            start = gap.end();
        }
        sentences.add(text.substring(start));
        sentences.removeIf(String::isBlank);
        return sentences;
    }

    private static String normalise(String text) {
        return text.toLowerCase().replaceAll("[^\\p{L}\\p{N}\\s]", "").replaceAll("\\s+", " ").trim();
    }

    /** The distinct words of 3 or more letters. */
    private static Set<String> words(String norm) {
        return Arrays.stream(norm.split(" ")).filter(w -> w.length() >= 3).collect(Collectors.toCollection(HashSet::new));
    }
}
