/*
 * Part of the backend stand-in (see StubServer): the work of the photo-count gateway, which can't
 * be had. It reads the multipart upload and finds the dark round blobs in the photo (the ends of
 * tubes or bars): a threshold (Otsu's, on each pixel's brightest channel, so the red paint outside a
 * lasso never counts as dark), then 8-connected components, each roughly round one a circle.
 */
package stubserver;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

final class CountGateway {
    private CountGateway() {
    }

    /** The parts of a multipart/form-data body by name: a file part as byte[], any other as String. */
    static Map<String, Object> parts(byte[] body, String contentType) {
        Map<String, Object> parts = new HashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return parts;
        byte[] delimiter = ("--" + contentType.substring(b + 9).split(";")[0].replace("\"", "").trim()).getBytes(ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(body, delimiter, headEnd);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attribute(head, "name");
            if (name != null) parts.put(name, attribute(head, "filename") != null ? content : new String(content, UTF_8));
            at = next;
        }
        return parts;
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) if (data[i + j] != target[j]) continue outer;
            return i;
        }
        return -1;
    }

    /**
     * The round dark blobs of the image, or of its x, y, w, h crop when all four are given, as
     * "x:y:r" with the centre in the whole image's pixels.
     */
    static List<String> circles(BufferedImage image, Integer x, Integer y, Integer w, Integer h) {
        int x0 = 0, y0 = 0, x1 = image.getWidth(), y1 = image.getHeight();
        if (x != null && y != null && w != null && h != null && w > 0 && h > 0) {
            x0 = Math.min(Math.max(x, 0), x1);
            y0 = Math.min(Math.max(y, 0), y1);
            x1 = Math.min(x1, x0 + w);
            y1 = Math.min(y1, y0 + h);
        }
        int width = x1 - x0, height = y1 - y0, n = Math.max(0, width) * Math.max(0, height);
        List<String> circles = new ArrayList<>();
        if (n == 0) return circles;
        int[] value = new int[n], histogram = new int[256];
        for (int j = 0; j < height; j++)
            for (int i = 0; i < width; i++) {
                int rgb = image.getRGB(x0 + i, y0 + j);
                int v = Math.max(rgb >> 16 & 255, Math.max(rgb >> 8 & 255, rgb & 255));
                value[j * width + i] = v;
                histogram[v]++;
            }
        int threshold = otsu(histogram, n);
        boolean[] dark = new boolean[n];
        for (int i = 0; i < n; i++) dark[i] = value[i] <= threshold;
        int[] stack = new int[n];
        int minArea = Math.max(12, n / 20000);
        for (int s = 0; s < n; s++) {
            if (!dark[s]) continue;
            dark[s] = false;
            int top = 0, area = 0, minX = width, maxX = 0, minY = height, maxY = 0;
            long sumX = 0, sumY = 0;
            stack[top++] = s;
            while (top > 0) {
                int q = stack[--top], qx = q % width, qy = q / width;
                area++;
                sumX += qx;
                sumY += qy;
                minX = Math.min(minX, qx);
                maxX = Math.max(maxX, qx);
                minY = Math.min(minY, qy);
                maxY = Math.max(maxY, qy);
                for (int dy = -1; dy <= 1; dy++)
                    for (int dx = -1; dx <= 1; dx++) {
                        int nx = qx + dx, ny = qy + dy;
                        if (nx >= 0 && ny >= 0 && nx < width && ny < height && dark[ny * width + nx]) {
                            dark[ny * width + nx] = false;
                            stack[top++] = ny * width + nx;
                        }
                    }
            }
            int boxW = maxX - minX + 1, boxH = maxY - minY + 1;
            // Round: not a speck, not most of the picture, about as wide as high, filling its box
            // about as a disc does (pi/4).
            if (area >= minArea && area <= n / 4 && boxW <= 2 * boxH && boxH <= 2 * boxW && area >= 0.55 * boxW * boxH)
                circles.add(Math.round(x0 + (double) sumX / area) + ":" + Math.round(y0 + (double) sumY / area) + ":"
                        + Math.round((boxW + boxH) / 4.0));
        }
        return circles;
    }

    /** Otsu's threshold: the level that best splits the histogram into a dark and a light class. */
    private static int otsu(int[] histogram, int n) {
        double sum = 0, sumDark = 0, best = -1;
        for (int i = 0; i < 256; i++) sum += i * (double) histogram[i];
        int threshold = -1, countDark = 0;
        for (int i = 0; i < 256; i++) {
            countDark += histogram[i];
            if (countDark == 0) continue;
            int countLight = n - countDark;
            if (countLight == 0) break;
            sumDark += i * (double) histogram[i];
            double mean = sumDark / countDark - (sum - sumDark) / countLight;
            double between = (double) countDark * countLight * mean * mean;
            if (between > best) {
                best = between;
                threshold = i;
            }
        }
        return threshold;
    }
}
