/*
 * Builds a plain-text status report from the gauge groups kept by MetricsCenter. With a section
 * argument, only that group is rendered, looked up by its lower-cased name. Without one, every
 * group is rendered in the order the metrics map yields. Each block is a '# ' header with the
 * capitalised group name, followed by one 'name:value' line per gauge.
 */
package kd.bos.xcache.server.cmd.handler;

import com.codahale.metrics.Gauge;

import java.util.Map;
import java.util.Optional;

import kd.bos.xcache.server.cmd.context.CommandContext;
import kd.bos.xcache.server.cmd.model.InfoCommand;
import kd.bos.xcache.server.metric.GaugeSet;
import kd.bos.xcache.server.metric.MetricsCenter;
import kd.bos.xcache.server.protocol.CommandType;
import kd.bos.xcache.server.protocol.Value;
import kd.bos.xcache.server.result.Results;
import kd.bos.xcache.server.result.model.Result;

import org.apache.commons.lang3.text.WordUtils;

/**
 * 此命令用于查看当前XCache实例的各项状态数据。
 */
public class InfoCommandHandler extends AbstractCommandHandler<InfoCommand> {
    @Override
    public CommandType type() {
        return CommandType.INFO;
    }

    @Override
    public Result doHandle(CommandContext context, InfoCommand command) {
        Optional<String> section = command.getSection();

        if (section.isPresent()) {
            // Lower-cased so the section matches regardless of the case the client typed. An
            // unknown section is not an error; it gets an empty reply.
            GaugeSet gaugeSet = MetricsCenter.get().metrics(section.get().toLowerCase());
            if (gaugeSet == null) {
                return Results.success().andReturnEmpty();
            }
            final StringBuilder result = convert2String(section.get(), gaugeSet);
            return Results.success().andReturn(Value.newBytes(result.toString().getBytes()));
        }

        final StringBuilder result = new StringBuilder();
        for (Map.Entry<String, GaugeSet> each : MetricsCenter.get().metrics().entrySet()) {
            // Each block already ends in a newline, so this separator leaves one blank line
            // between groups.
            if (result.length() > 0) {
                result.append("\n");
            }
            result.append(convert2String(each.getKey(), each.getValue()));
        }
        return Results.success().andReturn(Value.newBytes(result.toString().getBytes()));
    }

    private StringBuilder convert2String(String group, GaugeSet gaugeSet) {
        final StringBuilder result = new StringBuilder();

        // WordUtils.capitalize upper-cases the first letter of each whitespace-separated word, so
        // a group 'thread pool' gets the header '# Thread Pool'. In the single-section path, the
        // client's own spelling is used here, not the lower-cased lookup name.
        result.append(String.format("# %s\n", WordUtils.capitalize(group)));

        for (Map.Entry<String, Gauge> each : gaugeSet.gauges().entrySet()) {
            // Each gauge is sampled at this moment through getValue(), and that value's string
            // form is written after the colon.
            result.append(String.format("%s:%s\n", each.getKey(), each.getValue().getValue()));
        }
        return result;
    }
}
