/*
 * A stand-in for the hotel's web service, which can't be had here (see ../shared/SERVICE.md).
 * From the project's root: java stubs/HotelService.java [port]   (on 127.0.0.1, port 8080 unless given)
 * Data: stubs/hotel-data.txt and stubs/images; bookings made while it runs are kept in memory.
 */
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.stream.Collectors;

public class HotelService {
    static final Path DIR = Path.of("stubs");
    /** Records of the data file by their first field: room, promo, booking. */
    static final Map<String, List<String[]>> data = new HashMap<>();
    /** Booking code to {status_booking, tgl_booking}. */
    static final Map<String, String[]> bookings = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(DIR.resolve("hotel-data.txt"))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|");
            data.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
            if (f[0].equals("booking")) bookings.put(f[1], new String[]{f[2], f[3]});
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/images/", HotelService::image);
        server.createContext("/", HotelService::call);
        server.start();
        System.out.println("HotelService listening on http://127.0.0.1:" + port + "/");
    }

    static void image(HttpExchange ex) throws IOException {
        Path file = DIR.resolve("images").resolve(Path.of(ex.getRequestURI().getPath()).getFileName());
        if (Files.isRegularFile(file)) send(ex, 200, Files.readAllBytes(file));
        else send(ex, 404, new byte[0]);
    }

    static void call(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(decode(kv[0]), decode(kv[1]));
        }
        String name = ex.getRequestURI().getPath().substring(1);
        String answer;
        if (name.startsWith("getroom/")) answer = rooms(name.substring(8));
        else if (name.equals("getpromo")) answer = promos("http://" + ex.getRequestHeaders().getFirst("Host") + "/images/");
        else if (name.equals("getbookingstatusfromlist")) answer = statuses(form.getOrDefault("list", ""));
        else if (name.equals("booking")) answer = book(form);
        else answer = failed("Layanan tidak dikenal: " + name);
        send(ex, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    static String rooms(String kategori) {
        return success(data.get("room").stream().filter(r -> r[2].equals(kategori))
                .map(r -> object("kode_jenis", r[1], "nama_jenis", r[3], "gbr_utama", r[4], "deskripsi_jenis", r[5],
                        "today_disc", r[7], "today_after", String.valueOf(Long.parseLong(r[6]) * (100 - Integer.parseInt(r[7])) / 100)))
                .collect(Collectors.joining(",", "[", "]")));
    }

    static String promos(String imageBase) {
        return success(data.get("promo").stream().map(p -> object("judul_promo", p[1], "gbr_promo", imageBase + p[2]))
                .collect(Collectors.joining(",", "[", "]")));
    }

    /** The known codes of the comma-separated list, in its order. */
    static String statuses(String codes) {
        if (codes.isBlank()) return failed("Belum ada pemesanan");
        return success(Arrays.stream(codes.split(",")).map(String::trim).filter(bookings::containsKey)
                .map(c -> object("kode_booking", c, "status_booking", bookings.get(c)[0], "tgl_booking", bookings.get(c)[1]))
                .collect(Collectors.joining(",", "[", "]")));
    }

    static String book(Map<String, String> form) {
        String[] room = null;
        for (String[] r : data.get("room")) if (r[1].equals(form.get("kode_jenis"))) room = r;
        if (room == null) return failed("Jenis kamar tidak dikenal");
        long nights, rooms;
        try {
            nights = ChronoUnit.DAYS.between(LocalDate.parse(form.get("tgldatang")), LocalDate.parse(form.get("tglpergi")));
            rooms = Long.parseLong(form.get("jml_room"));
        } catch (RuntimeException e) {
            return failed("Data pemesanan tidak valid");
        }
        if (nights <= 0) return failed("Tanggal pergi harus sesudah tanggal datang");
        long subtotal = Long.parseLong(room[6]) * rooms * nights;
        long nomdiskon = subtotal * Integer.parseInt(room[7]) / 100;
        String code = String.format("BK%03d", bookings.size() + 1);
        bookings.put(code, new String[]{"belum dibayar", LocalDate.now().toString()});
        return success(object("kode_booking", code, "subtotal", String.valueOf(subtotal),
                "nomdiskon", String.valueOf(nomdiskon), "grandtotal", String.valueOf(subtotal - nomdiskon)));
    }

    static String success(String msg) {
        return "{\"status\":\"success\",\"msg\":" + msg + "}";
    }

    static String failed(String msg) {
        return object("status", "failed", "msg", msg);
    }

    /** A JSON object of string values, from alternating keys and values. */
    static String object(String... keysAndValues) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (i > 0) json.append(',');
            json.append(quote(keysAndValues[i])).append(':').append(quote(keysAndValues[i + 1]));
        }
        return json.append('}').toString();
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
