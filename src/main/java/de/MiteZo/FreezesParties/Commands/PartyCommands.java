/*
 * Handles the /Party proxy command, which lets a player create a party, invite, accept, kick,
 * leave, list members and chat. Every branch reads or writes three static maps on FreezesParties:
 * party (owner name to BungeeParty), getParty (player name to the owner name of their party) and
 * inviteParty (whose value is used as a party-map key on accept). Membership checks go through
 * getParty, so any branch that adds or removes a member has to keep getParty in step with the
 * party's member list. The first argument picks the sub-command, and Create, List, Kick and Invite
 * also check a permission of their own.
 */
package de.MiteZo.FreezesParties.Commands;

import de.MiteZo.FreezesParties.FreezesParties;
import de.MiteZo.FreezesParties.Util.BungeeParty;
import de.MiteZo.FreezesParties.Util.PartyManager;

import java.util.ArrayList;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

/**
 * Registered by FreezesParties.onEnable; the words typed after /Party arrive as args.
 */
public class PartyCommands extends Command {

    public PartyCommands() {
        super("Party");
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // Only players are handled; any other sender, such as the console, gets no reply at all.
        if (sender instanceof ProxiedPlayer) {
            ProxiedPlayer play = (ProxiedPlayer) sender;
            // Uses the non-short-circuit |, so both permission checks run; either one grants
            // access, and FreezesParties.* passes every permission check in this method.
            if (play.hasPermission("FreezesParties.Use") | play.hasPermission("FreezesParties.*")) {
                if (args.length == 0) { // Creates Party
                    if (play.hasPermission("FreezesParties.Party") | play.hasPermission("FreezesParties.*")) {
                        // getParty holds every player in a party, owners included, so this also
                        // stops a member of someone else's party from creating one.
                        if (FreezesParties.getParty.containsKey(play.getName())) {
                            play.sendMessage("§9Freeze'sParties §8- §cError§7: You are already in a BungeeParty!");
                        } else {
                            // The owner is kept as the party's owner, not in its member list,
                            // which starts empty; both maps are keyed by the owner's name.
                            FreezesParties.party.put(play.getName(), new BungeeParty(play, new ArrayList<>()));
                            FreezesParties.getParty.put(play.getName(), play.getName());
                            play.sendMessage("§9Freeze'sParties §8- §7You have successfully created a BungeeParty!");
                        }
                    } else {
                        play.sendMessage("§9Freeze'sParties §8- §cError§7: You are not allowed to use this command!");
                    }
                } else if (args[0].equalsIgnoreCase("List")) {
                    // A player lacking the List permission gets no reply.
                    if (play.hasPermission("FreezesParties.List") | play.hasPermission("FreezesParties.*")) {
                        if (FreezesParties.getParty.containsKey(play.getName())) {
                            play.sendMessage("§9Freeze'sParties §8- §7PartyMembers: " + PartyManager.getParty(play.getName()).toString());
                        } else {
                            play.sendMessage("§9Freeze'sParties §8- §cError§7: You are not in a BungeeParty!");
                        }
                    }
                } else if (args[0].equalsIgnoreCase("Kick") && args.length > 1) {
                    if (play.hasPermission("FreezesParties.Kick") | play.hasPermission("FreezesParties.*")) {
                        if (FreezesParties.getParty.containsKey(play.getName())) {
                            // Compares references, so only the same ProxiedPlayer object stored as
                            // owner passes.
                            if (PartyManager.getParty(play.getName()).getOwner() == play) {
                                // An exact, case-sensitive string match against the stored member
                                // names, unlike the sub-command names.
                                if (PartyManager.getParty(play.getName()).getMembers().contains(args[1])) {
                                    // The kick notice is sent after removal, so it reaches the
                                    // members who remain; the kicked player is told separately
                                    // below.
                                    PartyManager.removeFromParty(args[1], PartyManager.getParty(play.getName()));
                                    PartyManager.getParty(play.getName()).sendMessage("§9Freeze'sParties §8- §7The player " + args[1] + " has been kicked from the BungeeParty!");
                                    ProxyServer.getInstance().getPlayer(args[1]).sendMessage("§9Freeze'sParties §8- §7You have been kicked from " + PartyManager.getParty(play.getName()).getOwner().getName() + "'s BungeeParty!");
                                    // Dropping the kicked player's getParty entry frees them to
                                    // join or create another party.
                                    FreezesParties.getParty.remove(args[1]);
                                } else {
                                    play.sendMessage("§9Freeze'sParties §8- §7The player " + args[1] + " is not in your BungeeParty.");
                                }
                            } else {
                                play.sendMessage("§9Freeze'sParties §8- §cError§7: You are not the PartyOwner!");
                            }
                        } else {
                            play.sendMessage("§9Freeze'sParties §8- §cError§7: You are not in a BungeeParty!");
                        }
                    }
                } else if (args[0].equalsIgnoreCase("Leave")) {
                    if (FreezesParties.getParty.containsKey(play.getName())) {
                        if (PartyManager.getParty(play.getName()).getOwner() == play) {
                            // Owner leaving disbands the party: each member's getParty entry is
                            // dropped, then the owner's own entry and the party itself.
                            PartyManager.getParty(play.getName()).sendMessage("§9Freeze'sParties §8- §7" + play.getName() + " has disbanded his BungeeParty.");
                            for (String member : PartyManager.getParty(play.getName()).getMembers()) {
                                FreezesParties.getParty.remove(member);
                            }
                            FreezesParties.getParty.remove(play.getName());
                            FreezesParties.party.remove(play.getName());
                        } else {
                            // A non-owner leaving only removes themself; the party and everyone
                            // else's entries stay.
                            PartyManager.removeFromParty(play.getName(), PartyManager.getParty(play.getName()));
                            PartyManager.getParty(play.getName()).sendMessage("§9Freeze'sParties §8- §7" + play.getName() + " has left this BungeeParty.");
                            play.sendMessage("§9Freeze'sParties §8- §7You have left the BungeeParty from " + PartyManager.getParty(play.getName()).getOwner().getName() + ".");
                            // The player's getParty entry is dropped only after the messages
                            // above, which still look the party up by the player's name.
                            FreezesParties.getParty.remove(play.getName());
                        }
                    } else {
                        play.sendMessage("§9Freeze'sParties §8- §cError§7: You are not in a BungeeParty!");
                    }
                } else if (args[0].equalsIgnoreCase("Accept")) {
                    // A player with no pending invite gets no reply.
                    if (FreezesParties.inviteParty.containsKey(play.getName())) {
                        // The invite's value must still be a key in party; the owner disbanding
                        // removes it.
                        if (FreezesParties.party.containsKey(FreezesParties.inviteParty.get(play.getName()))) {
                            // Only members are counted, not the owner, so a full party is the
                            // owner plus 4 members, 5 players in all.
                            if(PartyManager.getParty(FreezesParties.inviteParty.get(play.getName())).getMembers().size() == 4) {
                                play.sendMessage("§9Freeze'sParties §8- §cError§7: This BungeeParty is already full!");
                            } else {
                                PartyManager.addToParty(play.getName(), PartyManager.getParty(FreezesParties.inviteParty.get(play.getName())));
                                // Stores the owner's name for the new member, so getParty now
                                // marks them as in a party and blocks further invites or creating
                                // one.
                                FreezesParties.getParty.put(play.getName(), PartyManager.getParty(play.getName()).getOwner().getName());
                                PartyManager.getParty(play.getName()).sendMessage("§9Freeze'sParties §8- §7" + play.getName() + " has joined the BungeeParty.");
                            }
                        } else {
                            play.sendMessage("§9Freeze'sParties §8- §cError§7: This BungeeParty doesen't exist anymore!");
                        }
                    }
                } else if (args[0].equalsIgnoreCase("Invite") && args.length > 1) {
                    if (play.hasPermission("FreezesParties.Invite") | play.hasPermission("FreezesParties.*")) {
                        if (FreezesParties.getParty.containsKey(play.getName())) {
                            if (PartyManager.getParty(play.getName()).getOwner() == play) {
                                // getPlayer returns null for a name not online on the proxy.
                                if (ProxyServer.getInstance().getPlayer(args[1]) == null) {
                                    play.sendMessage("§9Freeze'sParties §8- §cError§7: This player is currently offline!");
                                } else {
                                    ProxiedPlayer receiver = ProxyServer.getInstance().getPlayer(args[1]);
                                    // An invitee already in any party is refused before the
                                    // invite-block rule is checked.
                                    if (FreezesParties.getParty.containsKey(receiver.getName())) {
                                        play.sendMessage("§9Freeze'sParties §8- §7The player " +receiver.getName() + " is already in a BungeeParty!");
                                    } else {
                                        // A receiver holding Invite.Block (or *) can only be
                                        // invited by someone who holds it too; for example, a
                                        // receiver with Invite.Block and an inviter with only
                                        // Invite is refused in the else below. A receiver without
                                        // it can be invited by anyone passing the checks above.
                                        if (receiver.hasPermission("FreezesParties.Invite.Block") | receiver.hasPermission("FreezesParties.*")) {
                                            if (play.hasPermission("FreezesParties.Invite.Block") | play.hasPermission("FreezesParties.*")) {
                                                PartyManager.inviteToParty(receiver.getName(), PartyManager.getParty(play.getName()));
                                                receiver.sendMessage("§9Freeze'sParties §8- §7The player " + play.getName() + " has invited you to his BungeeParty!");
                                                receiver.sendMessage("§9Freeze'sParties §8- §7/Party Accept §8- Joins the party from " + play.getName() + ".");
                                                play.sendMessage("§9Freeze'sParties §8- §7You have invited " + receiver.getName() + " to your BungeeParty.");
                                            } else {
                                                play.sendMessage("§9Freeze'sParties §8- §cError§7: You are not allowed to invite this player!");
                                            }
                                        } else {
                                            // Same invite and messages as the allowed branch
                                            // above.
                                            PartyManager.inviteToParty(receiver.getName(), PartyManager.getParty(play.getName()));
                                            receiver.sendMessage("§9Freeze'sParties §8- §7The player " + play.getName() + " has invited you to his BungeeParty!");
                                            receiver.sendMessage("§9Freeze'sParties §8- §7/Party Accept §8- Joins the party from " + play.getName() + ".");
                                            play.sendMessage("§9Freeze'sParties §8- §7You have invited " + receiver.getName() + " to your BungeeParty.");
                                        }
                                    }
                                }
                            } else {
                                play.sendMessage("§9Freeze'sParties §8- §cError§7: You are not the PartyOwner!");
                            }
                        } else {
                            play.sendMessage("§9Freeze'sParties §8- §cError§7: You are not in a BungeeParty!");
                        }
                    }
                } else if (args[0].equalsIgnoreCase("Chat")) {
                    if (FreezesParties.getParty.containsKey(play.getName())) {
                        StringBuilder msg = new StringBuilder();
                        // Skip the "Chat" sub-command itself
                        for(int i = 1; i < args.length; i++) {
                            // Each word gets a trailing space, so /Party Chat hi all sends "hi all
                            // "; with no words the message is empty.
                            msg.append(args[i]).append(" ");
                        }
                        // The owner's name is shown in red (§c), members' names in blue (§9).
                        if (PartyManager.getParty(play.getName()).getOwner() == play) {
                            PartyManager.getParty(play.getName()).sendMessage("§c" + play.getName() + "§8> §7" + msg.toString());
                        } else {
                            PartyManager.getParty(play.getName()).sendMessage("§9" + play.getName() + "§8> §7" + msg.toString());
                        }
                    } else {
                        play.sendMessage("§9Freeze'sParties §8- §cError§7: You are not in a BungeeParty!");
                    }
                } else if (args[0].equalsIgnoreCase("Help")) {
                    // Help is sent without any permission or party check.
                    play.sendMessage("§8|=-=-=-=-=§8| §9Freeze'sParties §8|=-=-=-=-=|");
                    play.sendMessage("§9/Party §8- §7Creates a Party.");
                    play.sendMessage("§9/Party Leave §8- §7Leaves a Party.");
                    play.sendMessage("§9/Party Accept §8- §7Joins a Party.");
                    play.sendMessage("§9/Party Kick <Name> §8- §7Kicks a player from a Party.");
                    play.sendMessage("§9/Party Invite <Name> §8- §7Invites a player to a Party.");
                    play.sendMessage("§9/Party Chat <Text...> §8- §7Sends a message to your PartyMembers.");
                    play.sendMessage("§9/Party List §8- §7Shows a list of PartyMembers.");
                    play.sendMessage("§9/Party Help §8- §7Shows a list of commands.");
                } else {
                    // Sub-command names are matched case-insensitively; anything else, and Kick or
                    // Invite without a name, ends up here.
                    play.sendMessage("§9Freeze'sParties §8- §cError§7: There is no command called like this! Do /Party Help for a list of commands.");
                }
            } else {
                play.sendMessage("§9Freeze'sParties §8- §cError§7: You are not allowed to use this command!");
            }
        }
    }
}
