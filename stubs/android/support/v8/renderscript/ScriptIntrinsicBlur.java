// Stand-in for android.support.v8.renderscript.ScriptIntrinsicBlur: a separable Gaussian blur over ARGB pixels in plain Java.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {

    private float radius = 5f;
    private Allocation input;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    /**
     * Radius in pixels, in (0, 25] as for the real intrinsic.
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setInput(Allocation ain) {
        input = ain;
    }

    /**
     * Blurs the input into aout (same size). Colours are premultiplied by alpha while blurring, so
     * transparent pixels do not darken their neighbours, and edges are clamped.
     */
    public void forEach(Allocation aout) {
        int w = input.width;
        int h = input.height;
        int r = (int) Math.ceil(radius);
        // Same spread as the RenderScript intrinsic: sigma = 0.4 * radius + 0.6.
        double sigma = 0.4 * radius + 0.6;
        float[] kernel = new float[2 * r + 1];
        float total = 0;
        for (int i = -r; i <= r; i++) {
            kernel[i + r] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            total += kernel[i + r];
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= total;
        }

        int n = w * h;
        float[] a = new float[n], red = new float[n], green = new float[n], blue = new float[n];
        for (int i = 0; i < n; i++) {
            int p = input.pixels[i];
            float alpha = (p >>> 24) / 255f;
            a[i] = p >>> 24;
            red[i] = ((p >> 16) & 0xff) * alpha;
            green[i] = ((p >> 8) & 0xff) * alpha;
            blue[i] = (p & 0xff) * alpha;
        }
        float[][] channels = {a, red, green, blue};
        float[] tmp = new float[n];
        for (float[] c : channels) {
            // Horizontal pass into tmp, vertical pass back into c.
            for (int y = 0; y < h; y++) {
                int row = y * w;
                for (int x = 0; x < w; x++) {
                    float s = 0;
                    for (int k = -r; k <= r; k++) {
                        int xx = Math.min(w - 1, Math.max(0, x + k));
                        s += c[row + xx] * kernel[k + r];
                    }
                    tmp[row + x] = s;
                }
            }
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    float s = 0;
                    for (int k = -r; k <= r; k++) {
                        int yy = Math.min(h - 1, Math.max(0, y + k));
                        s += tmp[yy * w + x] * kernel[k + r];
                    }
                    c[y * w + x] = s;
                }
            }
        }
        for (int i = 0; i < n; i++) {
            int alpha = Math.round(a[i]);
            int cr = 0, cg = 0, cb = 0;
            if (alpha > 0) {
                float f = 255f / a[i];
                cr = Math.min(255, Math.round(red[i] * f));
                cg = Math.min(255, Math.round(green[i] * f));
                cb = Math.min(255, Math.round(blue[i] * f));
            }
            aout.pixels[i] = (Math.min(255, alpha) << 24) | (cr << 16) | (cg << 8) | cb;
        }
    }
}
